package com.syvanix.oa.features.mail.presenter;

import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.features.mail.FragmentMailFile;

/**
 * Description:归档箱
 */
public class FilePresenter extends XPresent<FragmentMailFile> {



}
