/*
 * Presenter for PlanDetailActivity that adds nothing to what XPresent provides.
 */
package com.syvanix.iotlamp.lamp.features.plan.detail

import com.ralvelor.base.ui.mvp.XPresent

@Deprecated("H5 instead")
class PlanDetailPresenter : XPresent<PlanDetailActivity>() {
}
