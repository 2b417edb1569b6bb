// Stand-in for the Simple Facebook wrapper's profile listener (sign-in stand-in): empty callbacks
// that subclasses override.
package com.sromku.simple.fb.b;

import com.sromku.simple.fb.entities.Profile;

public class d {

    public void a(String reason) {
    }

    public void a(Throwable throwable) {
    }

    public void a() {
    }

    public void a(Profile response) {
    }
}
