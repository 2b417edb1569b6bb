// Stand-in for the Adxmi offers SDK's OffersWallDialogListener (ads stand-in).
package net.adxmi.android.os;

public interface OffersWallDialogListener {

    void onDialogClose();
}
