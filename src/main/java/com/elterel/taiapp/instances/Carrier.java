/*
 * Carriers a top-up card can belong to; TopupCard stores the constant's name in bundles.
 */
package com.elterel.taiapp.instances;

public enum Carrier {
    VIETTEL,
    MOBI,
    VINA
}
