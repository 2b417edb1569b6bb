/*
 * Holds one navigation-drawer row whose fields are fixed at construction; the divider flag marks
 * separator rows, which carry no meaningful title or icon.
 */
package com.elterel.taiapp.instances;

/**
 * One row of the navigation drawer; a divider row has no title or icon.
 */
public class NavigationItem {
    private String title;
    private int icon;
    private boolean divider;

    public NavigationItem(String title, int icon, boolean divider) {
        this.title = title;
        this.icon = icon;
        this.divider = divider;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    public boolean isDivider() {
        return divider;
    }
}
