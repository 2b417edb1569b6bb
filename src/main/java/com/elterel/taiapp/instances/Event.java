/*
 * Holds one event and moves it between screens as a Bundle: getEventData writes every field and
 * fromBundle reads them back under the same keys. The getters rename fields for display: getTitle
 * is the name, getReward the jcoin amount and getHeader the requirement text.
 */
package com.elterel.taiapp.instances;

import android.os.Bundle;

/**
 * One event from the EVENT call. getEventData packs every field into a Bundle that fromBundle reads
 * back, so EventActivity gets the event through its intent.
 */
public class Event {
    private int id;
    private String name;
    private String icon;
    private String link;
    private int jcoin;
    private String requirement;
    /**
     * Unlike Campaign, requireType stays a plain string here and has no getter; it only travels
     * through the Bundle.
     */
    private String requireType;
    private String message;

    public Event(int id, String name, String icon, String link, int jcoin, String requirement,
                 String requireType, String message) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.link = link;
        this.jcoin = jcoin;
        this.requirement = requirement;
        this.requireType = requireType;
        this.message = message;
    }

    public static Event fromBundle(Bundle bundle) {
        // Missing keys read as null strings or 0, so an incomplete Bundle gives an event with null
        // or zero fields instead of an error.
        return new Event(bundle.getInt("id"), bundle.getString("name"), bundle.getString("icon"),
                bundle.getString("link"), bundle.getInt("jcoin"), bundle.getString("requirement"),
                bundle.getString("require_type"), bundle.getString("message"));
    }

    /**
     * A new Bundle is built on every call, so changing one returned Bundle does not affect later
     * ones.
     */
    public Bundle getEventData() {
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        bundle.putString("name", name);
        bundle.putString("icon", icon);
        bundle.putString("link", link);
        bundle.putInt("jcoin", jcoin);
        bundle.putString("requirement", requirement);
        bundle.putString("require_type", requireType);
        bundle.putString("message", message);
        return bundle;
    }

    public String getTitle() {
        return name;
    }

    public String getIconUrl() {
        return icon;
    }

    public String getLink() {
        return link;
    }

    public int getReward() {
        return jcoin;
    }

    public String getHeader() {
        return requirement;
    }

    public String getMessage() {
        return message;
    }
}
