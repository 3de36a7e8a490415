// Stand-in for TopRightMenu (com.zaaach.toprightmenu), which no registry here serves.
// Holds only the members this project calls.
package com.zaaach.toprightmenu;

/** One entry of a TopRightMenu. */
public class MenuItem {
    private final String text;

    public MenuItem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
