package com.syvanix.oa.features.mail.presenter;

import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.features.mail.FragmentMailDeleted;

/**
 * Description:垃圾箱
 */
public class DeletedPresenter extends XPresent<FragmentMailDeleted> {
}
