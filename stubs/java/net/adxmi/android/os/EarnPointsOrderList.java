// Stand-in for the Adxmi offers SDK's EarnPointsOrderList (ads stand-in): empty.
package net.adxmi.android.os;

public class EarnPointsOrderList {
}
