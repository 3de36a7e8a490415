// Stand-in for the CC component bus (com.billy.cc), not served here: the answer of an asynchronous call.
package com.billy.cc.core.component;

public interface IComponentCallback {

    void onResult(CC cc, CCResult result);
}
