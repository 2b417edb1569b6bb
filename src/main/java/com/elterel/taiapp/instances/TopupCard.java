/*
 * Immutable top-up card record that round-trips through a Bundle, storing its carrier under the
 * key type as the enum constant's name.
 */
package com.elterel.taiapp.instances;

import android.os.Bundle;

public class TopupCard {
    private String name;
    private Carrier carrier;
    private int value;

    public TopupCard(String name, Carrier carrier, int value) {
        this.name = name;
        this.carrier = carrier;
        this.value = value;
    }

    public static TopupCard fromBundle(Bundle bundle){
        // valueOf needs the exact constant name, so a missing or unknown type throws; bundles
        // should come from toBundle.
        return new TopupCard(bundle.getString("name"), Carrier.valueOf(bundle.getString("type")), bundle.getInt("value"));
    }

    public Bundle toBundle(){
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putString("type", carrier.name());
        bundle.putInt("value", value);
        return bundle;
    }

    public String getName() {
        return name;
    }

    public Carrier getCarrier() {
        return carrier;
    }

    public int getValue() {
        return value;
    }
}
