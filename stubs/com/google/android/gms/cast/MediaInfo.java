// Stand-in for the Google Cast SDK, which no registry here serves: a Cast device is a device
// host, so this plays one. Only the members called here.
package com.google.android.gms.cast;

import org.json.JSONObject;

public final class MediaInfo {
    private final String contentId;
    private final String contentUrl;
    private final JSONObject customData;

    private MediaInfo(String contentId, String contentUrl, JSONObject customData) {
        this.contentId = contentId;
        this.contentUrl = contentUrl;
        this.customData = customData;
    }

    public String getContentId() {
        return contentId;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public JSONObject getCustomData() {
        return customData;
    }

    public static final class Builder {
        private final String contentId;
        private String contentUrl;
        private JSONObject customData;

        public Builder(String contentId) {
            this.contentId = contentId;
        }

        public Builder setContentUrl(String contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public Builder setCustomData(JSONObject customData) {
            this.customData = customData;
            return this;
        }

        public MediaInfo build() {
            return new MediaInfo(contentId, contentUrl, customData);
        }
    }
}
