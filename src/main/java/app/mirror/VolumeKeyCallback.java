/*
 * Stands in as an activity window's callback while VolumeButtonDetector is listening. Volume up
 * and down key presses are logged and handed to the detector, which forwards them to Flutter; they
 * are not passed on to the saved callback. Every other key event and every other window callback
 * goes to the callback the detector saved before installing this wrapper, so touches, menus, focus
 * and action modes reach it as before.
 */
package app.mirror;

import android.util.Log;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import java.util.Objects;

// Custom window callback that reports volume keys and delegates everything else
public final class VolumeKeyCallback implements Window.Callback {

    final VolumeButtonDetector detector;
    private final Window.Callback delegate;

    /**
     * Must be called after the detector has stored the window's previous callback; the delegate
     * captured here stays fixed for the life of this wrapper.
     */
    VolumeKeyCallback(VolumeButtonDetector detector) {
        this.detector = detector;
        delegate = VolumeButtonDetector.getOriginalCallback(detector);
        Objects.requireNonNull(delegate);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();

        // Check if it's a volume key event
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && (keyCode == KeyEvent.KEYCODE_VOLUME_UP
                        || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
            // Only ACTION_DOWN is reported, so key-up events go to the saved callback. Auto-repeat
            // while a key is held also arrives as ACTION_DOWN, so holding a key sends one event
            // per repeat.
            Log.d(
                    VolumeButtonDetector.getTag(detector),
                    "Volume key detected: "
                            + (keyCode == KeyEvent.KEYCODE_VOLUME_UP ? "UP" : "DOWN"));
            // Send the button name to Flutter
            detector.sendButtonEvent(
                    keyCode == KeyEvent.KEYCODE_VOLUME_UP
                            ? "volumeUp"
                            : "volumeDown");

            // Returning false marks the event as not consumed, while the saved callback is never
            // called for it, so the activity's own key handling does not see volume presses.
            return false;
        }

        // For all other keys, let the original callback handle them
        Window.Callback nonNullOriginal = VolumeButtonDetector.getOriginalCallback(detector);
        // This reads the detector's field at dispatch time instead of using delegate. Once
        // stopListening has cleared that field, this check throws NullPointerException for any
        // non-volume key that still reaches this wrapper.
        Objects.requireNonNull(nonNullOriginal);
        return nonNullOriginal.dispatchKeyEvent(event);
    }

    // Delegate all other methods to original callback
    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        // From here on, each method forwards its arguments unchanged to the delegate captured at
        // construction and returns its result.
        return delegate.dispatchKeyShortcutEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return delegate.dispatchTouchEvent(event);
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent event) {
        return delegate.dispatchTrackballEvent(event);
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        return delegate.dispatchGenericMotionEvent(event);
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        return delegate.dispatchPopulateAccessibilityEvent(event);
    }

    @Override
    public View onCreatePanelView(int featureId) {
        return delegate.onCreatePanelView(featureId);
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        return delegate.onCreatePanelMenu(featureId, menu);
    }

    @Override
    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        return delegate.onPreparePanel(featureId, view, menu);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return delegate.onMenuOpened(featureId, menu);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        return delegate.onMenuItemSelected(featureId, item);
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
        delegate.onWindowAttributesChanged(attrs);
    }

    @Override
    public void onContentChanged() {
        delegate.onContentChanged();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        delegate.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onAttachedToWindow() {
        delegate.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        delegate.onDetachedFromWindow();
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        delegate.onPanelClosed(featureId, menu);
    }

    @Override
    public boolean onSearchRequested() {
        return delegate.onSearchRequested();
    }

    /**
     * Both onSearchRequested overloads and both onWindowStartingActionMode overloads are forwarded
     * separately, since the window may call either form.
     */
    @Override
    public boolean onSearchRequested(SearchEvent searchEvent) {
        return delegate.onSearchRequested(searchEvent);
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        return delegate.onWindowStartingActionMode(callback);
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        return delegate.onWindowStartingActionMode(callback, type);
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
        delegate.onActionModeStarted(mode);
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
        delegate.onActionModeFinished(mode);
    }
}
