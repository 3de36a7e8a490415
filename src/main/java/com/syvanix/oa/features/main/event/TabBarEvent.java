/*
 * Mutable holder for a single string, supplied at construction and replaceable later through its
 * setter.
 */
package com.syvanix.oa.features.main.event;

public class TabBarEvent {
    private String showTabBar;

    public TabBarEvent(String showTabBar) {
        this.showTabBar = showTabBar;
    }

    public String getShowTabBar() {
        return showTabBar;
    }

    public void setShowTabBar(String showTabBar) {
        this.showTabBar = showTabBar;
    }
}
