/*
 * Accepts debug and error log calls and discards them; both bodies are empty.
 */
package com.elterel.taiapp.instances;

import android.support.annotation.Nullable;

public class Logger {
	public static void logDebug(@Nullable Object object){
	}
	public static void logError(Object object){
	}
}
