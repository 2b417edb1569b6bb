// Stand-in for the Simple Facebook wrapper's configuration (sign-in stand-in): every setter of the
// builder returns it and build() makes the configuration; the values are not used.
package com.sromku.simple.fb;

import com.facebook.login.DefaultAudience;

public class SimpleFacebookConfiguration {

    public static class Builder {

        public Builder setAppId(String appId) {
            return this;
        }

        public Builder setNamespace(String namespace) {
            return this;
        }

        public Builder setPermissions(Permission[] permissions) {
            return this;
        }

        public Builder setDefaultAudience(DefaultAudience audience) {
            return this;
        }

        public Builder setAskForAllPermissionsAtOnce(boolean allAtOnce) {
            return this;
        }

        public SimpleFacebookConfiguration build() {
            return new SimpleFacebookConfiguration();
        }
    }
}
