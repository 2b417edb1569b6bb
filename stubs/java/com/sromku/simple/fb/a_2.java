// Stand-in for the Simple Facebook wrapper's permission entry (sign-in stand-in): the element type of the
// accepted and declined lists handed to the login listener.
package com.sromku.simple.fb;

public class a_2 {
}
