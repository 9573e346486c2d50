// Stand-in for the Google Cast SDK, which no registry here serves: a Cast device is a device
// host, so this plays one. Only the members called here.
package com.google.android.gms.cast;

public final class MediaLoadRequestData {
    private final MediaInfo mediaInfo;
    private final long currentTime;

    private MediaLoadRequestData(MediaInfo mediaInfo, long currentTime) {
        this.mediaInfo = mediaInfo;
        this.currentTime = currentTime;
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public static final class Builder {
        private MediaInfo mediaInfo;
        private long currentTime;

        public Builder setMediaInfo(MediaInfo mediaInfo) {
            this.mediaInfo = mediaInfo;
            return this;
        }

        public Builder setCurrentTime(long currentTime) {
            this.currentTime = currentTime;
            return this;
        }

        public MediaLoadRequestData build() {
            return new MediaLoadRequestData(mediaInfo, currentTime);
        }
    }
}
