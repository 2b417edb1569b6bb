/*
 * Passed to the offers wall dialog by showOffersWall; closing the wall only writes a debug log
 * line.
 */
package com.elterel.taiapp.fragments;

import com.elterel.taiapp.instances.Logger;

import net.adxmi.android.os.OffersWallDialogListener;

class OffersWallCloseCallback implements OffersWallDialogListener {

    final MainFragment owner;

    OffersWallCloseCallback(MainFragment owner) {

        this.owner = owner;
    }

    @Override
    public void onDialogClose() {
        Logger.logDebug("dialog close");
    }
}
