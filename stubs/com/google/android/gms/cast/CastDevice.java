// Stand-in for the Google Cast SDK, which no registry here serves: a Cast device is a device
// host, so this plays one. Only the members called here.
package com.google.android.gms.cast;

import android.os.Bundle;

/** A device travels in the extras of its media route. */
public final class CastDevice {
    private static final String EXTRA_DEVICE_ID = "com.google.android.gms.cast.EXTRA_CAST_DEVICE_ID";
    private static final String EXTRA_FRIENDLY_NAME = "com.google.android.gms.cast.EXTRA_CAST_FRIENDLY_NAME";

    private final String deviceId;
    private final String friendlyName;

    public CastDevice(String deviceId, String friendlyName) {
        this.deviceId = deviceId;
        this.friendlyName = friendlyName;
    }

    /** Null when the extras hold no device. */
    public static CastDevice getFromBundle(Bundle extras) {
        if (extras == null || !extras.containsKey(EXTRA_DEVICE_ID)) {
            return null;
        }
        return new CastDevice(extras.getString(EXTRA_DEVICE_ID), extras.getString(EXTRA_FRIENDLY_NAME));
    }

    public void putInBundle(Bundle extras) {
        extras.putString(EXTRA_DEVICE_ID, deviceId);
        extras.putString(EXTRA_FRIENDLY_NAME, friendlyName);
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getFriendlyName() {
        return friendlyName;
    }
}
