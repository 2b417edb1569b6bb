/*
 * Immutable record of an update-check answer that moves between components as a Bundle. fromBundle
 * and toBundle use the same key set, so a bundle made by toBundle rebuilds every field, including
 * the token.
 */
package com.elterel.taiapp.instances;

import android.os.Bundle;

public class AppUpdateInfo {
    private int version;
    private String pack;
    private String message;
    private String link;
    private int coin;
    private boolean first;
    private boolean block;
    private String gcmToken;

    public AppUpdateInfo(int version, String pack, String message, String link, int coin, boolean first, boolean block, String gcmToken) {
        this.version = version;
        this.pack = pack;
        this.message = message;
        this.link = link;
        this.coin = coin;
        this.first = first;
        this.block = block;
        this.gcmToken = gcmToken;
    }

    public static AppUpdateInfo fromBundle(Bundle bundle){
        // Keys missing from the bundle give Bundle defaults rather than an error: 0 for version
        // and coin, false for first and block, null for the strings.
        return new AppUpdateInfo(bundle.getInt("version"), bundle.getString("pack"), bundle.getString("message"),
                bundle.getString("link"), bundle.getInt("coin"), bundle.getBoolean("first"), bundle.getBoolean("block"), bundle.getString("gcm"));
    }

    public Bundle toBundle(){
        // Key names here must match fromBundle exactly, and gcmToken is stored under gcm rather
        // than its field name, or the value silently reads back as its default.
        Bundle bundle = new Bundle();
        bundle.putInt("version", version);
        bundle.putString("pack", pack);
        bundle.putString("message", message);
        bundle.putString("link", link);
        bundle.putInt("coin", coin);
        bundle.putBoolean("first", first);
        bundle.putBoolean("block", block);
        bundle.putString("gcm", gcmToken);
        return bundle;
    }

    public boolean isBlock() {
        return block;
    }

    public boolean isFirst() {
        return first;
    }

    public int getCoin() {
        return coin;
    }

    public String getLink() {
        return link;
    }

    public String getMessage() {
        return message;
    }

    public String getPack() {
        return pack;
    }

    public int getVersion() {
        return version;
    }
}
