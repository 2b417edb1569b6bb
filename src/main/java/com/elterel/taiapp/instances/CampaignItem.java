/*
 * Pairs a drawable resource id with a channel name; there are no setters, so both values stay as
 * constructed and CampaignItemAdapter reads them for each row.
 */
package com.elterel.taiapp.instances;

/**
 * A fixed ad channel shown in MoreFragment. toString is the name, which MoreFragment and
 * PolicyDialogFragment use as the channel's policy key.
 */
public class CampaignItem {
    private int iconResource;
    private String name;

    public CampaignItem(int iconResource, String name) {
        this.iconResource = iconResource;
        this.name = name;
    }

    public int getIconResource() {
        return iconResource;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
