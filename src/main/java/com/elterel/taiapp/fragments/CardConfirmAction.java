package com.elterel.taiapp.fragments;

import com.elterel.taiapp.instances.TopupCard;

/**
 * Carries the card chosen in onCardSelected; confirming starts the request with the stored hash.
 */
class CardConfirmAction extends DialogCallback {

    final MainFragment owner;
    final TopupCard card;

    CardConfirmAction(MainFragment owner, TopupCard card) {

        this.owner = owner;
        this.card = card;
    }

    @Override
    void onPositive() {
        owner.startCardRequest(card, owner.getArguments().getString("hash"));
    }
}
