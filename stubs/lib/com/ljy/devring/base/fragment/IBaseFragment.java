// Stand-in for DevRing (com.ljy.devring), not served here: what the project's base fragments implement.
package com.ljy.devring.base.fragment;

import android.os.Bundle;

public interface IBaseFragment {

    void onSaveState(Bundle outState);

    void onRestoreState(Bundle savedInstanceState);

    /** true: DevRing registers the fragment with its bus (EventBus) while it lives. */
    boolean isUseEventBus();
}
