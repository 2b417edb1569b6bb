// Stand-in for the Adxmi video SDK's VideoAdManager (ads stand-in): a request succeeds at once; the
// video is a plain dialog, and closing it reports the play as complete.
package net.adxmi.android.video;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

public class VideoAdManager {

    private static VideoAdManager instance;

    private final List<VideoRewardsListener> rewardsListeners = new ArrayList<VideoRewardsListener>();

    public static synchronized VideoAdManager getInstance(Context context) {
        if (instance == null) {
            instance = new VideoAdManager();
        }
        return instance;
    }

    public static void setUsingServerCallBack(boolean value) {
    }

    /**
     * Rewards listeners are kept but never called, so no video here pays onVideoRewards points as
     * the SDK does.
     */
    public void registerRewards(VideoRewardsListener listener) {
        rewardsListeners.add(listener);
    }

    public void unRegisterRewards(VideoRewardsListener listener) {
        rewardsListeners.remove(listener);
    }

    public void setCustomUserId(String userId) {
    }

    public void requestVideoAd(VideoAdRequestListener listener) {
        listener.onRequestSucceed();
    }

    public void onDestroy() {
    }

    public void showVideo(Context context, final VideoAdListener listener) {
        new AlertDialog.Builder(context)
                .setTitle("Video")
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        listener.onVideoPlayComplete();
                        listener.onVideoCallback(true);
                    }
                })
                .show();
    }
}
