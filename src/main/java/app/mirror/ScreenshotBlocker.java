/*
 * Turns screen-capture protection on or off for one Android window by setting or clearing
 * FLAG_SECURE, which blocks screenshots and showing the window on non-secure displays. The
 * Cleanable lifecycle methods do nothing here.
 */
package app.mirror;

import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import io.flutter.plugin.common.MethodChannel;

public final class ScreenshotBlocker implements Cleanable {
    private final Window window;
    private final MethodChannel methodChannel;
    private final String tag;

    public ScreenshotBlocker(Window window, MethodChannel methodChannel) {
        this.window = window;
        this.methodChannel = methodChannel;
        this.tag = "WindowManagerHandler";
    }

    @Override
    public void cleanup() {
    }

    public final void preventScreenshots(boolean enable) {
        Log.d(tag, "handlePreventScreenshots() called with enable=" + enable);
        // Passing FLAG_SECURE as both value and mask changes only that bit and keeps the window's
        // other flags.
        if (enable) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    public void initialize() {
    }
}
