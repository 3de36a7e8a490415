package com.syvanix.oa.features.mail.presenter;

import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.features.mail.FragmentMailDraft;

/**
 * Description:草稿箱
 */
public class DraftPresenter extends XPresent<FragmentMailDraft> {



}
