/*
 * Contract for one named action: getActionName gives its key, and onActionCall runs it.
 */
package com.ralvelor.face.open.processer;

import com.billy.cc.core.component.CC;

public interface IActionProcessor {

    boolean onActionCall(CC cc);

    String getActionName();
}
