// Stand-in for the Adxmi offers SDK's OffersManager (ads stand-in): the offers wall is a plain
// dialog; closing it calls the listener's onDialogClose.
package net.adxmi.android.os;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class OffersManager {

    private static OffersManager instance;

    public static synchronized OffersManager getInstance(Context context) {
        if (instance == null) {
            instance = new OffersManager();
        }
        return instance;
    }

    public static void setUsingServerCallBack(boolean value) {
    }

    public void onAppLaunch() {
    }

    public void setCustomUserId(String userId) {
    }

    public void onAppExit() {
    }

    public void showOffersWallDialog(Context context, final OffersWallDialogListener listener) {
        new AlertDialog.Builder(context)
                .setTitle("Offers")
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Any dismissal ends here, and no offer can be completed, so no points are
                        // ever earned, unlike the SDK's offers wall.
                        listener.onDialogClose();
                    }
                })
                .show();
    }
}
