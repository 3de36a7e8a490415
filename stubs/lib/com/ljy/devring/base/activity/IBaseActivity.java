// Stand-in for DevRing (com.ljy.devring), not served here: what the project's base activity implements.
package com.ljy.devring.base.activity;

public interface IBaseActivity {

    /** true: DevRing registers the activity with its bus (EventBus) while it lives. */
    boolean isUseEventBus();

    boolean isUseFragment();
}
