// Stand-in for the Google Cast SDK, which no registry here serves: a Cast device is a device
// host, so this plays one. Only the members called here.
package com.google.android.gms.cast;

import org.json.JSONException;
import org.json.JSONObject;

public final class MediaError {
    private final String type;
    private final String reason;

    public MediaError(String type, String reason) {
        this.type = type;
        this.reason = reason;
    }

    public JSONObject toJson() {
        try {
            return new JSONObject().put("type", type).put("reason", reason);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        return "MediaError " + type + ": " + reason;
    }
}
