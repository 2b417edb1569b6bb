// Stand-in for the Adxmi offers SDK's PointsManager (ads stand-in): keeps the registered listeners.
package net.adxmi.android.os;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class PointsManager {

    private static PointsManager instance;

    private final List<PointsChangeNotify> changeNotifies = new ArrayList<PointsChangeNotify>();
    private final List<PointsEarnNotify> earnNotifies = new ArrayList<PointsEarnNotify>();

    public static synchronized PointsManager getInstance(Context context) {
        if (instance == null) {
            instance = new PointsManager();
        }
        return instance;
    }

    /**
     * Stored listeners are never called here, while the SDK notifies them of balance changes and
     * earned points.
     */
    public void registerNotify(PointsChangeNotify notify) {
        changeNotifies.add(notify);
    }

    public void unRegisterNotify(PointsChangeNotify notify) {
        changeNotifies.remove(notify);
    }

    public void registerPointsEarnNotify(PointsEarnNotify notify) {
        earnNotifies.add(notify);
    }

    public void unRegisterPointsEarnNotify(PointsEarnNotify notify) {
        earnNotifies.remove(notify);
    }
}
