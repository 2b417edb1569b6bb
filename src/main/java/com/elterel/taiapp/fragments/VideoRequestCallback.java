/*
 * Receives the outcome of the video preload started in initVideoAds, and both success and failure
 * codes are ignored.
 */
package com.elterel.taiapp.fragments;

import net.adxmi.android.video.VideoAdRequestListener;

class VideoRequestCallback implements VideoAdRequestListener {

    final MainFragment owner;

    VideoRequestCallback(MainFragment owner) {

        this.owner = owner;
    }

    @Override
    public void onRequestSucceed() {
    }

    @Override
    public void onRequestFail(int code) {
    }
}
