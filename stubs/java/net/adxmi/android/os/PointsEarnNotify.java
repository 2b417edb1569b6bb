// Stand-in for the Adxmi offers SDK's PointsEarnNotify (ads stand-in).
package net.adxmi.android.os;

import android.content.Context;

public interface PointsEarnNotify {

    void onPointEarn(Context context, EarnPointsOrderList list);
}
