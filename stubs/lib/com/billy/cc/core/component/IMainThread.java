// Stand-in for the CC component bus (com.billy.cc), not served here: lets a component ask for the main thread.
package com.billy.cc.core.component;

public interface IMainThread {

    boolean shouldActionRunOnMainThread(String actionName, CC cc);
}
