/*
 * Immutable user profile record passed between components as a Bundle. fromBundle and toBundle
 * share one key set, so a bundle made by toBundle rebuilds the same field values.
 */
package com.elterel.taiapp.instances;

import android.os.Bundle;

public class UserInfo {
    private int userId;
    private int coin;
    private String ref;
    private String fbId;
    private String name;
    private String avatar;
    private int refCount;
    private String gcmId;

    public UserInfo(int userId, int coin, String ref, String fbId, String name, String avatar, int refCount, String gcmId) {
        this.userId = userId;
        this.coin = coin;
        this.ref = ref;
        this.fbId = fbId;
        this.name = name;
        this.avatar = avatar;
        this.refCount = refCount;
        this.gcmId = gcmId;
    }

    public static UserInfo fromBundle(Bundle bundle){
        // Bundle keys differ from the field names: userId is id, fbId is fbID and refCount is
        // ref_count. Missing ints read as 0 and missing strings as null.
        return new UserInfo(bundle.getInt("id"), bundle.getInt("coin"), bundle.getString("ref"),
                bundle.getString("fbID"), bundle.getString("name"), bundle.getString("avatar"), bundle.getInt("ref_count"), bundle.getString("gcmId"));
    }

    public Bundle toBundle(){
        // A key renamed here must also be renamed in fromBundle, or its value silently reads back
        // as the default.
        Bundle bundle = new Bundle();
        bundle.putInt("id", userId);
        bundle.putInt("coin", coin);
        bundle.putString("ref", ref);
        bundle.putString("fbID", fbId);
        bundle.putString("name", name);
        bundle.putString("avatar", avatar);
        bundle.putInt("ref_count", refCount);
        bundle.putString("gcmId", gcmId);
        return bundle;
    }

    public int getRefCount() {
        return refCount;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getFbId() {
        return fbId;
    }

    public String getName() {
        return name;
    }

    public int getCoin() {
        return coin;
    }

    public int getUserId() {
        return userId;
    }

    public String getRef() {
        return ref;
    }
}
