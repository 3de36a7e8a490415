/*
 * Contract pairing a CC action name with the handler that runs it.
 */
package com.ralvelor.iot.open.processer;

import com.billy.cc.core.component.CC;

public interface IActionProcessor {

    boolean onActionCall(CC cc);

    String getActionName();

}
