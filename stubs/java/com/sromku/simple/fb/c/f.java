// Stand-in for the Simple Facebook wrapper's logging switch (sign-in stand-in): a flag, read by nothing.
package com.sromku.simple.fb.c;

public class f {

    public static boolean b;
}
