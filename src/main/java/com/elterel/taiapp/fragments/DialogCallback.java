/*
 * Base for ConfirmDialog listeners, and both button hooks default to doing nothing.
 */
package com.elterel.taiapp.fragments;

public abstract class DialogCallback {

    void onPositive() {}
    void onNegative() {}
}
