// Stand-in for the Simple Facebook wrapper's logging switch (sign-in stand-in): a flag, read by nothing.
package com.sromku.simple.fb.utils;

public class Logger {

    public static boolean DEBUG_WITH_STACKTRACE;
}
