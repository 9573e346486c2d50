// Stand-in for the Google Cast SDK, which no registry here serves: a Cast device is a device
// host, so this plays one. Only the members called here.
package com.google.android.gms.cast.framework.media;

import android.util.Log;

import com.google.android.gms.cast.MediaError;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaSeekOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The receiver's player: logs each command it gets under the tag CastDevice. reportProgress,
 * setStreamDuration and reportMediaError let a host or a test play what a receiver reports.
 */
public class RemoteMediaClient {
    private final List<Callback> callbacks = new ArrayList<>();
    private final List<ProgressListener> progressListeners = new ArrayList<>();
    private long streamDuration;

    public abstract static class Callback {
        public void onMetadataUpdated() {
        }

        public void onMediaError(MediaError error) {
        }
    }

    public interface ProgressListener {
        void onProgressUpdated(long progressMs, long durationMs);
    }

    public void registerCallback(Callback callback) {
        callbacks.add(callback);
    }

    public void addProgressListener(ProgressListener listener, long periodMs) {
        progressListeners.add(listener);
    }

    public void load(MediaLoadRequestData request) {
        MediaInfo media = request.getMediaInfo();
        log("load " + media.getContentId() + " url " + media.getContentUrl() + " at "
                + request.getCurrentTime() + " " + media.getCustomData());
    }

    public void play() {
        log("play");
    }

    public void pause() {
        log("pause");
    }

    public void seek(MediaSeekOptions options) {
        log("seek " + options.getPosition());
    }

    public void setStreamVolume(double volume) {
        log("volume " + volume);
    }

    public void setStreamMute(boolean muted) {
        log("mute " + muted);
    }

    public long getStreamDuration() {
        return streamDuration;
    }

    public void reportProgress(long progressMs, long durationMs) {
        for (ProgressListener listener : new ArrayList<>(progressListeners)) {
            listener.onProgressUpdated(progressMs, durationMs);
        }
    }

    public void setStreamDuration(long durationMs) {
        streamDuration = durationMs;
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onMetadataUpdated();
        }
    }

    public void reportMediaError(MediaError error) {
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onMediaError(error);
        }
    }

    private static void log(String command) {
        Log.i("CastDevice", command);
    }
}
