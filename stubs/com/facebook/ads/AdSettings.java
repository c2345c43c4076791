// Stand-in for Meta Audience Network's class of this name: test-device registration does nothing
// (no ad service).
package com.facebook.ads;

public final class AdSettings {
    private AdSettings() {
    }

    public static void addTestDevice(String deviceIdHash) {
    }
}
