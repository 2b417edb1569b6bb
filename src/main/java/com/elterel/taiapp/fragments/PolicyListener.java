/*
 * Callbacks PolicyDialogFragment fires when the user accepts or declines its terms.
 */
package com.elterel.taiapp.fragments;

public interface PolicyListener {
    void onAccept();
    void onDecline();
}
