/*
 * Holds one application-wide Context in a static field that any class may read or assign.
 */
package com.elterel.taiapp.instances;

import android.content.Context;

public class AppContext {
    public static Context context;
}
