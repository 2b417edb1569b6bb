/*
 * Receives the top-up card a user taps in PaymentFragment's grid.
 */
package com.elterel.taiapp.fragments;

import com.elterel.taiapp.instances.TopupCard;

public interface PaymentListener {
    void onCardSelected(TopupCard card);
}
