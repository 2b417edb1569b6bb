/*
 * Lazily creates one shared sans-serif Typeface and returns it from a synchronized static getter,
 * so every call after the first gets that same object.
 */
package com.elterel.taiapp.instances;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Hands out one Typeface for the app's message texts, created on first use from a family every
 * device has.
 */
public class FontLoader {
    private static Typeface typeface;

    public static synchronized Typeface getTypeface(Context context) {
        if (typeface == null) {
            typeface = Typeface.create("sans-serif", Typeface.NORMAL);
        }
        return typeface;
    }
}
