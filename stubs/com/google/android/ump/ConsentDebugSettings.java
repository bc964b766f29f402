// Stand-in for Google's User Messaging Platform (UMP) ConsentDebugSettings.
package com.google.android.ump;

public class ConsentDebugSettings {
    public static class Builder {
        public Builder(android.content.Context context) {}

        public Builder setDebugGeography(int geography) { return this; }

        public Builder addTestDeviceHashedId(String id) { return this; }

        public ConsentDebugSettings build() { return new ConsentDebugSettings(); }
    }
}
