// Stand-in for the CC component bus (com.billy.cc), a library no registry serves here: a component, as the
// project's components implement it.
package com.billy.cc.core.component;

public interface IComponent {

    String getName();

    /**
     * Runs the call. false: the result has been sent (CC.sendCCResult) before returning; true: it will be
     * sent later.
     */
    boolean onCall(CC cc);
}
