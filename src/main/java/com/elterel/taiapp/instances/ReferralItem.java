/*
 * Pairs an avatar URL with a display name for one referred friend; both are fixed at construction
 * and read through two getters.
 */
package com.elterel.taiapp.instances;

/**
 * One referred friend from MY_REF: avatar URL and name.
 */
public class ReferralItem {
    private String iconUrl;
    private String name;

    public ReferralItem(String iconUrl, String name) {
        this.iconUrl = iconUrl;
        this.name = name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getName() {
        return name;
    }
}
