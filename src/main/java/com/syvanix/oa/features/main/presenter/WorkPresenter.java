/*
 * Empty presenter that only ties the work fragment to the MVP base.
 */
package com.syvanix.oa.features.main.presenter;

import com.ralvelor.base.ui.mvp.XPresent;
import com.syvanix.oa.features.main.FragmentWork;

public class WorkPresenter extends XPresent<FragmentWork> {
}
