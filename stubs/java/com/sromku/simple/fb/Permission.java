// Stand-in for the Simple Facebook wrapper's Permission (sign-in stand-in): the constants MainApplication uses.
package com.sromku.simple.fb;

public enum Permission {
    PUBLIC_PROFILE,
    EMAIL,
    USER_EVENTS,
    USER_ACTIONS_MUSIC,
    USER_FRIENDS,
    USER_GAMES_ACTIVITY,
    USER_BIRTHDAY,
    PUBLISH_ACTION
}
