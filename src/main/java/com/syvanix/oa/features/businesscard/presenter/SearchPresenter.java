package com.syvanix.oa.features.businesscard.presenter;

import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.features.businesscard.VCardSearchFragment;

/**
 * 名片搜索页的 Presenter：搜索历史存在本地（DataManager），搜索本身由名片列表页完成，这里不发请求。
 */
public class SearchPresenter extends XPresent<VCardSearchFragment> {
}
