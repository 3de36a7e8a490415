/*
 * Carries a single boolean, isShareScreen, set at construction and changeable afterwards through
 * its setter.
 */
package com.syvanix.oa.features.video;

public class LoadRemoteViewEvent {
    private boolean isShareScreen;

    public LoadRemoteViewEvent(boolean isShareScreen) {
        this.isShareScreen = isShareScreen;
    }

    public boolean isShareScreen() {
        return isShareScreen;
    }

    public void setShareScreen(boolean shareScreen) {
        isShareScreen = shareScreen;
    }
}
