// Stand-in for the Adxmi offers SDK's PointsChangeNotify (ads stand-in).
package net.adxmi.android.os;

public interface PointsChangeNotify {

    void onPointBalanceChange(int points);
}
