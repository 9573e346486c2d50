/*
 * Reports hardware volume key presses to Flutter over a MethodChannel while listening is on.
 * startListening saves the activity window's current callback and installs a VolumeKeyCallback
 * wrapper, which reads that saved callback. stopListening puts the saved callback back. The
 * listening flag makes repeated start or stop calls harmless, and cleanup simply stops listening.
 */
package app.mirror;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Window;

import io.flutter.plugin.common.MethodChannel;

import java.util.Collections;

public final class VolumeButtonDetector implements Cleanable {
    private final Context context;
    private final Activity activity;
    private final MethodChannel methodChannel;
    private boolean listening;
    private Window.Callback originalCallback;

    private final String tag;

    public VolumeButtonDetector(Context context, Activity activity, MethodChannel methodChannel) {
        this.context = context;
        this.activity = activity;
        this.methodChannel = methodChannel;
        this.tag = "VolumeButtonDetector";
    }

    /**
     * Static accessor so VolumeKeyCallback can read the saved callback; it returns null before
     * startListening and after stopListening.
     */
    public static final Window.Callback getOriginalCallback(VolumeButtonDetector detector) {
        return detector.originalCallback;
    }

    public static final String getTag(VolumeButtonDetector detector) {
        return detector.tag;
    }

    public void initialize() {
        Log.d(tag, "initialize() called");
    }

    @Override
    public void cleanup() {
        Log.d(tag, "cleanup() called");
        // Restores the window callback; this is harmless when not listening. The channel's handler
        // belongs to the plugin, which keeps it across a reattach.
        stopListening();
    }

    public final void startListening() {
        Log.d(tag, "startListening() called, current state: isListening=" + listening);
        // Guarding on listening keeps a second call from saving the wrapper itself as the
        // original, which would lose the real callback.
        if (!listening) {
            // Store the original window callback
            originalCallback = activity.getWindow().getCallback();

            // Replace with our custom callback
            activity.getWindow().setCallback(new VolumeKeyCallback(this));

            listening = true;
            Log.d(tag, "Volume button detector activated with window callback, isListening=true");
        }
    }

    public final void stopListening() {
        Log.d(tag, "stopListening() called, current state: isListening=" + listening);
        if (listening) {
            // Restore the original window callback
            Window.Callback callback = originalCallback;
            if (callback != null) {
                activity.getWindow().setCallback(callback);
                originalCallback = null;
            }
            listening = false;
            Log.d(tag, "Volume button detector deactivated, original callback restored");
        }
    }

    public final void sendButtonEvent(String button) {
        Log.d(tag, "onVolumeButtonPressed() called with button=" + button);
        // Flutter receives the method volumeButtonPressed with a one-entry map, for example
        // {button: volumeUp}.
        methodChannel.invokeMethod("volumeButtonPressed", Collections.singletonMap("button", button));
        Log.d(tag, "invokeMethod called on methodChannel with volumeButtonPressed");
    }
}
