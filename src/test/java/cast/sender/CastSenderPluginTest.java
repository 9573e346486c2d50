/*
 * Tests the Cast sender plugin against MediaRouter routes and the shared CastContext under
 * Robolectric, invoking it with FlutterHost.callCast. Before each test the plugin is attached and
 * two disconnected Cast routes are added: tv-1 "LivingRoom" and tv-2 "Bedroom". Commands the
 * device receives are drained from log lines tagged CastDevice by device(). Messages back to
 * Flutter are read from host.toFlutter. Tests drive session state through the SessionManager and
 * the current session's RemoteMediaClient.
 */
package cast.sender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.os.Bundle;

import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaError;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import example.FlutterHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CastSenderPluginTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final FlutterHost host = new FlutterHost(app);

    @Before
    public void attachWithTwoDevices() {
        // Attaches first, so the routes added next are visible to the plugin's later listDevices
        // and connect calls.
        host.attach(new CastSenderPlugin());
        addRoute("tv-1", "LivingRoom", MediaRouter.RouteInfo.CONNECTION_STATE_DISCONNECTED);
        addRoute("tv-2", "Bedroom", MediaRouter.RouteInfo.CONNECTION_STATE_DISCONNECTED);
    }

    /**
     * Builds a route whose extras carry a CastDevice bundle with the given id and name. It returns
     * those extras so that a test can add further keys.
     */
    private Bundle addRoute(String id, String name, int connectionState) {
        Bundle extras = new Bundle();
        new CastDevice(id, name).putInBundle(extras);
        MediaRouter.getInstance(app).addRoute(new MediaRouter.RouteInfo(name, extras, connectionState));
        return extras;
    }

    /**
     * Arguments go as a positional list, not a map: call("seekTo", 30000) sends [30000].
     */
    private Object call(String method, Object... arguments) {
        return host.callCast(method, Arrays.asList(arguments));
    }

    /** What reached the Cast device stand-in, since the last call. */
    private List<String> device() {
        List<String> commands = new ArrayList<>();
        ShadowLog.getLogsForTag("CastDevice").forEach(item -> commands.add(item.msg));
        ShadowLog.clear();
        return commands;
    }

    /**
     * Both helpers go through the same shared CastContext the plugin uses, so they see the session
     * it started.
     */
    private SessionManager sessionManager() {
        return CastContext.getSharedInstance(app).getSessionManager();
    }

    private RemoteMediaClient remoteMediaClient() {
        return sessionManager().getCurrentCastSession().getRemoteMediaClient();
    }

    @Test
    public void listDevicesAnswersOnlyReadyCastRoutes() {
        // Four routes must all be left out: a connecting route, a route whose extras carry an
        // endpoint device id, a route with empty extras and a route with null extras.
        addRoute("tv-3", "Kitchen", MediaRouter.RouteInfo.CONNECTION_STATE_CONNECTING);
        addRoute("tv-4", "Group", MediaRouter.RouteInfo.CONNECTION_STATE_DISCONNECTED)
                .putString("com.google.android.gms.cast.EXTRA_ENDPOINT_DEVICE_ID", "tv-4");
        MediaRouter.getInstance(app).addRoute(new MediaRouter.RouteInfo("Speaker", new Bundle(), 0));
        MediaRouter.getInstance(app).addRoute(new MediaRouter.RouteInfo("Phone", null, 0));

        // The reply is a one-element list wrapping [name, id] pairs, in the order the routes were
        // added.
        assertEquals(Collections.singletonList(Arrays.asList(Arrays.asList("LivingRoom", "tv-1"),
                Arrays.asList("Bedroom", "tv-2"))), call("listDevices"));
    }

    @Test
    public void aLoadWithoutSessionIsSentWhenOneStartsAndCommandsReachTheReceiver() {
        call("initialize", "CC1AD845");
        // A load before any session is held back: only the receiver line reaches the device. The
        // arguments are url, license url, jwt, start position in ms and title; the last two are
        // null here and come out as null subtitle and image url.
        call("load", "https://media.invalid/film.m3u8", "https://license.invalid", "jwt", 5000, "Film", null, null);
        assertEquals(Collections.singletonList("receiver application: CC1AD845"), device());

        // Connecting selects Bedroom and starts session-1 on tv-2. The held load is sent then,
        // ahead of the play that follows.
        call("connect", "tv-2");
        call("play");
        call("pause");
        call("seekTo", 30000);
        call("setVolume", 0.5);
        call("mute");
        call("unmute");
        // A load with only a url is sent at 0, with every DRM and metadata key present as JSON
        // null rather than omitted.
        call("load", "https://media.invalid/next.m3u8", null, null, null, null, null, null);

        // Slashes inside the license url are escaped as \/ in the JSON custom data.
        assertEquals(Arrays.asList("route selected: Bedroom", "session-1 started on tv-2",
                "load https://media.invalid/film.m3u8 url https://media.invalid/film.m3u8 at 5000 "
                        + "{\"drm\":{\"licenseUrl\":\"https:\\/\\/license.invalid\",\"jwt\":\"jwt\"},"
                        + "\"metaData\":{\"title\":\"Film\",\"subtitle\":null,\"imageUrl\":null}}",
                "play", "pause", "seek 30000", "volume 0.5", "mute true", "mute false",
                "load https://media.invalid/next.m3u8 url https://media.invalid/next.m3u8 at 0 "
                        + "{\"drm\":{\"licenseUrl\":null,\"jwt\":null},"
                        + "\"metaData\":{\"title\":null,\"subtitle\":null,\"imageUrl\":null}}"), device());
    }

    @Test
    public void sessionEventsReachFlutterExceptTheOldSessionsEndWhileSwitching() {
        // Each connect is reported as notifyConnected with no argument.
        call("connect", "tv-1");
        remoteMediaClient().reportProgress(31000, 600000);
        // A zero duration sends nothing; only 600000 yields notifyMetadataChanged.
        remoteMediaClient().setStreamDuration(0);
        remoteMediaClient().setStreamDuration(600000);
        // The media error goes to Flutter as a JSON string holding its type and reason.
        remoteMediaClient().reportMediaError(new MediaError("LOAD_FAILED", "gone"));
        // While switching from tv-1 to tv-2 the old session's end is not passed on, so only
        // notifyConnected follows.
        call("connect", "tv-2");
        // tv-9 has no route. The expected list gets a notifyDisconnected here, and the play that
        // follows never reaches the device.
        call("connect", "tv-9");
        call("play");
        call("connect", "tv-1");
        // Suspending is reported as a disconnect, and the final disconnect is reported again.
        sessionManager().suspendCurrentSession(1);
        call("disconnect");

        assertEquals(Arrays.asList("cast notifyConnected null", "cast notifyProgressChanged [31000, 600000]",
                "cast notifyMetadataChanged [600000]",
                "cast notifyError [{\"type\":\"LOAD_FAILED\",\"reason\":\"gone\"}]",
                "cast notifyConnected null", "cast notifyDisconnected null", "cast notifyConnected null",
                "cast notifyDisconnected null", "cast notifyDisconnected null"), host.toFlutter);
        List<String> device = device();
        assertEquals("session ended on tv-1", device.get(device.size() - 1));
        // The play came while no session was current, so it must not appear anywhere in the device
        // log.
        assertFalse(device.contains("play"));
    }
}
