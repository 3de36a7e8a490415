/*
 * Empty presenter bound to ShareFriendListActivity; all it offers comes from XPresent.
 */
package com.syvanix.oa.features.share.presenter;

import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.features.share.ShareFriendListActivity;

public class ShareFriendListPresenter extends XPresent<ShareFriendListActivity> {
}
