/*
 * Tests the plugin's activity-bound channel features: the volume-key listener, the
 * mirrored-display check, screenshot blocking, and detaching for configuration changes. attach()
 * registers the plugin and binds it to a Robolectric activity. Key presses go through the window's
 * current callback, so they pass through any wrapper the plugin installs. Messages to Flutter are
 * read from host.toFlutter as channel, method and arguments, and displays are added through
 * ShadowDisplayManager.
 */
package com.galrezo.uniq_native_utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.display.DisplayManager;
import android.os.Looper;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import example.FlutterHost;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDisplayManager;

@RunWith(RobolectricTestRunner.class)
public class UniqNativeUtilsPluginTest {
    /**
     * setup() takes the activity through create, start and resume, leaving a window whose callback
     * is the activity itself.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final FlutterHost host = new FlutterHost(RuntimeEnvironment.getApplication());
    /**
     * One plugin instance, so the detach and reattach calls act on the same object the host
     * registered.
     */
    private final UniqNativeUtilsPlugin plugin = new UniqNativeUtilsPlugin();

    /**
     * Each test calls this itself, so the plugin is bound to the activity before any channel call.
     */
    private void attach() {
        host.attach(plugin);
        host.attachToActivity(plugin, activity);
    }

    /**
     * Dispatches through whatever callback the window holds right now: the plugin's wrapper while
     * one is installed, otherwise the activity. Returns whether the event was consumed.
     */
    private boolean press(int keyCode, int action) {
        return activity.getWindow().getCallback().dispatchKeyEvent(new KeyEvent(action, keyCode));
    }

    /**
     * Adds a display with w1920dp-h1080dp qualifiers and marks it FLAG_PRESENTATION, the kind the
     * mirroring check counts. Returns its id so it can be removed later.
     */
    private int addPresentationDisplay() {
        int id = ShadowDisplayManager.addDisplay("w1920dp-h1080dp");
        DisplayManager displays = activity.getSystemService(DisplayManager.class);
        shadowOf(displays.getDisplay(id)).setFlags(Display.FLAG_PRESENTATION);
        return id;
    }

    @Test
    public void volumeKeyDownsReachFlutterOnlyWhileListening() {
        attach();
        // Only key-down presses are sent: the volume-up release adds nothing, and neither does the
        // press after stop.
        assertEquals("success null", host.invoke("uniq_native_utils", "startVolumeButtonListener", null));
        press(KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.ACTION_DOWN);
        press(KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.ACTION_UP);
        press(KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.ACTION_DOWN);
        assertEquals("success null", host.invoke("uniq_native_utils", "stopVolumeButtonListener", null));
        press(KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.ACTION_DOWN);

        assertEquals(Arrays.asList("uniq_native_utils volumeButtonPressed {button=volumeUp}",
                "uniq_native_utils volumeButtonPressed {button=volumeDown}"), host.toFlutter);
        // Stopping puts the activity back as the window callback.
        assertSame(activity, activity.getWindow().getCallback());
    }

    @Test
    public void otherKeysGoToTheOriginalCallbackAndASecondStartKeepsIt() {
        attach();
        host.invoke("uniq_native_utils", "startVolumeButtonListener", null);
        // A second start must not wrap the first wrapper; otherwise stopping would not restore the
        // activity as the callback.
        host.invoke("uniq_native_utils", "startVolumeButtonListener", null);
        Window.Callback wrapper = activity.getWindow().getCallback();
        assertNotSame(activity, wrapper);

        // Back is not a volume key, so it goes to the activity, whose default back handling
        // finishes it, and nothing reaches Flutter.
        press(KeyEvent.KEYCODE_BACK, KeyEvent.ACTION_DOWN);
        press(KeyEvent.KEYCODE_BACK, KeyEvent.ACTION_UP);
        assertTrue(activity.isFinishing());
        assertEquals(Collections.emptyList(), host.toFlutter);

        host.invoke("uniq_native_utils", "stopVolumeButtonListener", null);
        assertSame(activity, activity.getWindow().getCallback());
    }

    /**
     * The check answers through a channel message rather than its reply, so the latest message is
     * returned.
     */
    private String checkForMirroredDisplays() {
        host.invoke("uniq_native_utils", "checkForMirroredDisplays", null);
        return host.toFlutter.get(host.toFlutter.size() - 1);
    }

    @Test
    public void mirroringIsReportedOnlyForPresentationDisplays() {
        attach();
        assertEquals("uniq_native_utils onMirroringChanged false", checkForMirroredDisplays());
        // A display without the presentation flag does not count as mirroring.
        ShadowDisplayManager.addDisplay("w1280dp-h720dp");
        assertEquals("uniq_native_utils onMirroringChanged false", checkForMirroredDisplays());
        int presentation = addPresentationDisplay();
        assertEquals("uniq_native_utils onMirroringChanged true", checkForMirroredDisplays());

        // Removing the presentation display sends false without the check being called again.
        ShadowDisplayManager.removeDisplay(presentation);
        assertEquals("uniq_native_utils onMirroringChanged false", host.toFlutter.get(host.toFlutter.size() - 1));
    }

    @Test
    public void preventScreenshotsSetsAndClearsOnlyFlagSecure() {
        attach();
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // enable true sets FLAG_SECURE. A map without enable clears it, so a missing enable counts
        // as false.
        host.invoke("uniq_native_utils", "preventScreenshots", Collections.singletonMap("enable", true));
        assertEquals(WindowManager.LayoutParams.FLAG_SECURE,
                window.getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
        host.invoke("uniq_native_utils", "preventScreenshots", Collections.emptyMap());
        assertEquals(0, window.getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
        // FLAG_KEEP_SCREEN_ON, set earlier, survives, because only FLAG_SECURE is changed.
        assertEquals(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                window.getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        assertEquals("notImplemented", host.invoke("uniq_native_utils", "vibrate", null));
    }

    @Test
    public void aConfigurationChangeCleansUpTheHandlersAndKeepsTheChannel() {
        attach();
        host.invoke("uniq_native_utils", "startVolumeButtonListener", null);
        // Detaching for a configuration change restores the activity as window callback and stops
        // display messages: the presentation display added next sends nothing.
        plugin.onDetachedFromActivityForConfigChanges();

        assertSame(activity, activity.getWindow().getCallback());
        addPresentationDisplay();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.emptyList(), host.toFlutter);

        // After reattaching, the same channel works again: the listener restarts and the volume
        // press is the only message.
        plugin.onReattachedToActivityForConfigChanges(() -> activity);
        assertEquals("success null", host.invoke("uniq_native_utils", "startVolumeButtonListener", null));
        press(KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.ACTION_DOWN);
        assertEquals(Arrays.asList("uniq_native_utils volumeButtonPressed {button=volumeDown}"), host.toFlutter);
    }
}
