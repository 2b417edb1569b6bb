// Stand-in for the Simple Facebook wrapper's Profile (sign-in stand-in): a plain id and name;
// the requested properties are not used.
package com.sromku.simple.fb.entities;

public class Profile {

    private final String id;
    private final String name;

    public Profile(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public static class Properties {

        private Properties() {
        }

        public static class Builder {

            public Builder add(String property) {
                return this;
            }

            public Properties build() {
                return new Properties();
            }
        }
    }
}
