// Stand-in for AppUpdate (com.vector.update_app), a library no registry serves here: the version check's callback, as the
// project overrides it.
package com.vector.update_app;

public abstract class UpdateCallback {

    /** Reads the server's answer. */
    protected abstract UpdateAppBean parseJson(String json);

    /** By default shows the update dialog. */
    protected void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppManager) {
        updateAppManager.showDialogFragment();
    }

    /** Before the check is sent. */
    public void onBefore() {
    }

    /** No newer version, or the check failed (error says why). */
    public void noNewApp(String error) {
    }
}
