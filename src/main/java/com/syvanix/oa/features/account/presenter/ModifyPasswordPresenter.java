/*
 * Presenter bound to ModifyPasswordActivity that adds nothing beyond XPresent.
 */
package com.syvanix.oa.features.account.presenter;

import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.features.account.ModifyPasswordActivity;

public class ModifyPasswordPresenter extends XPresent<ModifyPasswordActivity> {
}
