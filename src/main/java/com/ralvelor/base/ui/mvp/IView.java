/*
 * View contract that creates its own presenter of type P through newP.
 */
package com.ralvelor.base.ui.mvp;

public interface IView<P> {
    P newP();
}
