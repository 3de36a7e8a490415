/*
 * Binds LockActivity to the base presenter; calling getDeciceList does nothing.
 */
package com.ralvelor.iot.lock.features.activity.present;

import com.ralvelor.base.ui.mvp.XPresent;
import com.ralvelor.iot.lock.features.activity.LockActivity;

public class LockPresenter extends XPresent<LockActivity> {

    public void getDeciceList() {
    }
}
