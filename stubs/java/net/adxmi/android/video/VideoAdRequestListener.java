// Stand-in for the Adxmi video SDK's VideoAdRequestListener (ads stand-in).
package net.adxmi.android.video;

public interface VideoAdRequestListener {

    void onRequestSucceed();

    void onRequestFail(int code);
}
