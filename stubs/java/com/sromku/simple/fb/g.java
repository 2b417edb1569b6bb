// Stand-in for the Simple Facebook wrapper's configuration builder (sign-in stand-in): every setter
// returns the builder and a() builds it; the values are not used.
package com.sromku.simple.fb;

import com.facebook.login.DefaultAudience;

public class g {

    public g a(String appId) {
        return this;
    }

    public g b(String namespace) {
        return this;
    }

    public g a(Permission[] permissions) {
        return this;
    }

    public g a(DefaultAudience audience) {
        return this;
    }

    public g a(boolean value) {
        return this;
    }

    public g a() {
        return this;
    }
}
