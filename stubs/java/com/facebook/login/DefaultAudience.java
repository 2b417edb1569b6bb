// Stand-in for the Facebook SDK's DefaultAudience (sign-in stand-in): only the constant the app uses.
package com.facebook.login;

/**
 * The SDK's enum also has NONE, ONLY_ME and EVERYONE.
 */
public enum DefaultAudience {
    FRIENDS
}
