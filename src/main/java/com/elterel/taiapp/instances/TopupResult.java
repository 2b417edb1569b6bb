/*
 * Immutable top-up outcome holding a serial, a code, the coins credited and a message, passed
 * between components as a Bundle whose keys match the field names.
 */
package com.elterel.taiapp.instances;

import android.os.Bundle;

public class TopupResult {
    private String serial;
    private String code;
    private int coin;
    private String message;

    public TopupResult(String serial, String code, int coin, String message) {
        this.serial = serial;
        this.code = code;
        this.coin = coin;
        this.message = message;
    }

    public static TopupResult fromBundle(Bundle bundle){
        // Missing keys give null strings and 0 coins rather than an error, so a partial bundle
        // still builds an object.
        return new TopupResult(bundle.getString("serial"), bundle.getString("code"), bundle.getInt("coin"),
                bundle.getString("message"));
    }

    public Bundle toBundle(){
        Bundle bundle = new Bundle();
        bundle.putString("serial", serial);
        bundle.putString("code", code);
        bundle.putInt("coin", coin);
        bundle.putString("message", message);
        return bundle;
    }

    public String getMessage() {
        return message;
    }

    public String getCode() {
        return code;
    }

    public int getCoin() {
        return coin;
    }

    public String getSerial() {
        return serial;
    }
}
