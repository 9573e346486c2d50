/*
 * Tests the plugin's phone-call event stream. host.listen subscribes to the event channel,
 * host.toFlutter collects what is sent, and events() reduces each message to its event name. Call
 * states are driven through Robolectric's TelephonyManager shadow and permissions through the
 * application shadow. The main looper is idled so that posted work runs before anything is read.
 */
package com.galrezo.uniq_native_utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.telephony.TelephonyManager;

import example.FlutterHost;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhoneCallDetectorPluginTest {
    private static final String EVENTS = "com.galrezo.uniq_native_utils/phone_call_events";

    private final Application app = RuntimeEnvironment.getApplication();
    private final FlutterHost host = new FlutterHost(app);
    private final TelephonyManager telephony = app.getSystemService(TelephonyManager.class);

    private List<String> events() {
        // Runs pending main-thread work first, so events posted to the looper are included.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> events = new ArrayList<>();
        for (String message : host.toFlutter) {
            // Keeps only the word after "event="; a message without it stays whole, because
            // replaceAll leaves a non-matching string unchanged.
            events.add(message.replaceAll(".*event=(\\w+).*", "$1"));
        }
        return events;
    }

    @Test
    public void withoutPermissionItSaysSoThenStartsOnceGranted() {
        host.attach(new UniqNativeUtilsPlugin());
        // Without READ_PHONE_STATE, the subscription still succeeds, and the stream reports
        // permissionDenied rather than failing.
        assertEquals("success null", host.listen(EVENTS));
        assertEquals(Arrays.asList("permissionDenied"), events());

        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        // Gives the plugin a second of looper time to start once the permission has been granted;
        // the states set after this yield the two call events.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);

        assertEquals(Arrays.asList("permissionDenied", "callStarted", "callEnded"), events());
    }

    @Test
    public void aCancelWhileWaitingForPermissionStopsTheWait() {
        host.attach(new UniqNativeUtilsPlugin());
        host.listen(EVENTS);
        // Cancelling before the grant must end the wait: even after two seconds of looper time
        // with permission granted, no telephony listener is registered.
        host.invoke(EVENTS, "cancel", null);
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertNull(shadowOf(telephony).getListener());
    }

    @Test
    public void sendsOneEventPerTransitionUntilCancelled() {
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        host.attach(new UniqNativeUtilsPlugin());
        host.listen(EVENTS);
        // Five state changes yield three events: two callStarted and one callEnded.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(Arrays.asList("callStarted", "callStarted", "callEnded"), events());

        // Cancel answers success, and a later ringing state adds no event.
        assertEquals("success null", host.invoke(EVENTS, "cancel", null));
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertEquals(3, events().size());
    }
}
