/*
 * Drives the plugins and the download service from a text file of calls and prints what comes
 * back. The test attaches four plugins, then settles the download host once. It records the
 * current sizes of the message, log and broadcast lists so that nothing sent during startup is
 * printed. For each call line, run dispatches it; the download host is then settled again, and
 * printNew prints only what is new since the previous line. The server address, the provider
 * instance and the three printed counters are state shared across lines, so a line sees what
 * earlier lines set up.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.KeyEvent;

import androidx.mediarouter.media.MediaRouter;

import app.contentreader.ContentReaderPlugin;
import app.contentreader.MacAddressProvider;
import app.valnora.ValnoraFlutterPlugin;

import cast.sender.CastSenderPlugin;

import com.galrezo.uniq_native_utils.UniqNativeUtilsPlugin;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaError;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowLog;

import unnamed.DownloadUtil;

/**
 * The host example: does the host's part for the plugins and the download service under
 * Robolectric, and runs the calls in the file named by the system property "calls", one a line:
 * CHANNEL METHOD [JSON arguments] for a plugin (GoogleCastSenderHostApi for the Cast host API), or
 * a host command (see run). It prints each reply, each message that a plugin sends to Flutter,
 * what reached the stand-ins (log tags Youbora and CastDevice) and the download broadcasts.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    /**
     * Calls whose command is this channel and whose method is listen go through host.listen
     * instead of host.invoke, so the event handler is set on the channel before the listen call
     * reaches the plugin.
     */
    private static final String PHONE_CALL_EVENTS = "com.galrezo.uniq_native_utils/phone_call_events";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * setup() takes the activity through its lifecycle, so it has a window whose callback the key
     * command can dispatch to.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final FlutterHost host = new FlutterHost(app);
    /**
     * Built at field initialisation, so the validated network and the progress receiver are in
     * place before any plugin is attached or any intent is sent.
     */
    private final DownloadHost downloads = new DownloadHost(app);
    /**
     * Created on the first provider command and kept, so later provider commands change the row of
     * the same registered provider.
     */
    private MacAddressContentProvider macProvider;
    /**
     * Replaces ${server} in every later line, so a serve command must come on an earlier line than
     * the calls that use its address.
     */
    private String server = "";
    /**
     * Indices into the message, log and broadcast lists up to which everything has already been
     * printed; printNew prints only entries from these indices on and then advances them.
     */
    private int printedMessages;
    private int printedLogs;
    private int printedBroadcasts;

    @Test
    public void run() throws Exception {
        // The same instance is attached to both the engine and the activity, because it also
        // implements ActivityAware.
        UniqNativeUtilsPlugin nativeUtils = new UniqNativeUtilsPlugin();
        host.attach(nativeUtils);
        host.attachToActivity(nativeUtils, activity);
        host.attach(new ContentReaderPlugin());
        host.attach(new ValnoraFlutterPlugin());
        host.attach(new CastSenderPlugin());
        // The counts are taken after this settle, so messages, logs and broadcasts produced while
        // attaching are not printed for the first line.
        downloads.settle();
        printedMessages = host.toFlutter.size();
        printedLogs = standInLogs().size();
        // If the system property calls is not set, new File(null) throws NullPointerException
        // before any line runs.
        for (String line : Files.readAllLines(new File(System.getProperty("calls")).toPath())) {
            line = line.trim().replace("${server}", server);
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            // The limit of 3 keeps spaces inside the arguments. For example, uniq_native_utils
            // setX {"a": 1, "b": 2} splits into the channel, the method and the whole JSON object.
            String[] parts = line.split(" ", 3);
            try {
                // Missing parts become empty strings, so every handler in run gets three non-null
                // strings.
                run(parts[0], parts.length > 1 ? parts[1] : "", parts.length > 2 ? parts[2] : "");
            } catch (Exception e) {
                System.out.println("threw " + e);
            }
            downloads.settle();
            printNew();
        }
        // Reached only when every line has been read; an exception from reading the file or
        // attaching a plugin skips this release.
        downloads.destroy();
    }

    private void run(String command, String first, String rest) throws Exception {
        switch (command) {
            case "serve": // serve DIR: files of DIR over HTTP on this machine; ${server} names it
                server = DownloadHost.serve(new File(first));
                System.out.println("serving " + first + " at " + server);
                break;
            case "wait": // wait MS: lets MS milliseconds pass, on the clock and for real
                // Steps in 50 ms, so the wait is rounded up. For example, wait 120 runs steps at
                // 0, 50 and 100, which is 150 ms on the looper clock and about as much in real
                // time.
                for (long waited = 0; waited < Long.parseLong(first); waited += 50) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                    // The supplier never answers true, so waitFor settles and sleeps in 20 ms
                    // steps until its 50 real milliseconds are up.
                    downloads.waitFor(50, () -> false);
                }
                break;
            case "grant": // grant PERMISSION
                // The short name gets the platform prefix. For example, grant READ_PHONE_STATE
                // grants android.permission.READ_PHONE_STATE.
                shadowOf(app).grantPermissions("android.permission." + first);
                break;
            case "call-state": // call-state N: the phone's call state (0 idle, 1 ringing, 2 off hook)
                shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                        .setCallState(Integer.parseInt(first));
                break;
            case "key": // key VOLUME_UP down|up
                // The second word arrives in rest, because first holds the key name. Any word
                // other than down gives ACTION_UP.
                int action = "down".equals(rest) ? KeyEvent.ACTION_DOWN : KeyEvent.ACTION_UP;
                // Prints whether the activity's window callback consumed the event.
                System.out.println("window took it: " + activity.getWindow().getCallback()
                        .dispatchKeyEvent(new KeyEvent(action, KeyEvent.keyCodeFromString("KEYCODE_" + first))));
                break;
            case "display": // display: a presentation display is plugged in
                // The qualifier string sets the size of the new display. The presentation flag is
                // set on it afterwards.
                int id = ShadowDisplayManager.addDisplay("w1920dp-h1080dp");
                Display display = ((android.hardware.display.DisplayManager)
                        app.getSystemService(Context.DISPLAY_SERVICE)).getDisplay(id);
                shadowOf(display).setFlags(Display.FLAG_PRESENTATION);
                break;
            case "provider": // provider [RAW]: the other process's provider, with RAW or no row
                if (macProvider == null) {
                    macProvider = Robolectric.setupContentProvider(
                            MacAddressContentProvider.class, MacAddressProvider.AUTHORITY);
                }
                // An empty argument clears the row, so the next query returns a cursor with no
                // rows.
                macProvider.macAddress = first.isEmpty() ? null : first;
                break;
            case "cast-device": // cast-device ID NAME [connecting|endpoint]
                Bundle extras = new Bundle();
                // For cast-device abc Living connecting, first is abc and rest is "Living
                // connecting". The word Living goes to CastDevice and becomes the route's first
                // argument.
                new CastDevice(first, rest.split(" ")[0]).putInBundle(extras);
                // The endpoint and connecting suffixes are matched at the end of rest. A line with
                // only ID and NAME gives a disconnected route without the endpoint extra.
                if (rest.endsWith(" endpoint")) {
                    extras.putString("com.google.android.gms.cast.EXTRA_ENDPOINT_DEVICE_ID", first);
                }
                MediaRouter.getInstance(app).addRoute(new MediaRouter.RouteInfo(rest.split(" ")[0], extras,
                        rest.endsWith(" connecting") ? MediaRouter.RouteInfo.CONNECTION_STATE_CONNECTING
                                : MediaRouter.RouteInfo.CONNECTION_STATE_DISCONNECTED));
                break;
            case "cast-suspend":
                sessionManager().suspendCurrentSession(1);
                break;
            case "cast-progress": // cast-progress PROGRESS_MS DURATION_MS
                // The split puts the duration in rest. For example, cast-progress 5000 60000
                // reports 5000 of 60000 ms.
                remoteMediaClient().reportProgress(Long.parseLong(first), Long.parseLong(rest));
                break;
            case "cast-duration": // cast-duration MS
                remoteMediaClient().setStreamDuration(Long.parseLong(first));
                break;
            case "cast-error": // cast-error TYPE REASON
                // REASON is all of rest, so it may contain spaces.
                remoteMediaClient().reportMediaError(new MediaError(first, rest));
                break;
            case "intent": // intent {extras}: starts the download service with them
                // The split at spaces cut the JSON object in two, so first and rest are joined
                // again before parsing.
                startService(JsonParser.parseString(first + " " + rest).getAsJsonObject());
                break;
            case "pause-downloads": // holds the downloads in the queue, as while the user has paused them
                DownloadUtil.INSTANCE.getDownloadManager(app).pauseDownloads();
                break;
            case "resume-downloads":
                DownloadUtil.INSTANCE.getDownloadManager(app).resumeDownloads();
                break;
            case "downloads":
                System.out.println("downloaded files: " + DownloadUtil.INSTANCE.getDownloadedFiles(app));
                break;
            case "media-source": // media-source URL
                System.out.println("media source: " + DownloadUtil.INSTANCE.createMediaSource(
                        first, DownloadUtil.INSTANCE.getDownloadManager(app), app));
                break;
            case "GoogleCastSenderHostApi":
                // An empty argument list becomes []. JSON that is not an array fails the List
                // cast, and the line prints what was thrown.
                System.out.println("reply " + host.callCast(first, (List<?>) dart(rest.isEmpty() ? "[]" : rest)));
                break;
            default:
                String reply = PHONE_CALL_EVENTS.equals(command) && "listen".equals(first)
                        ? host.listen(command)
                        : host.invoke(command, first, rest.isEmpty() ? null : dart(rest));
                // Null means the plugin did not answer before invoke returned.
                System.out.println(reply == null ? "no reply" : reply);
        }
    }

    /**
     * Nested JSON objects become HashMap<String, String> extras, as the drm header is given. Every
     * other value is stored as a string, so a JSON number 48 is passed as "48".
     */
    private void startService(JsonObject json) {
        Bundle extras = new Bundle();
        for (Map.Entry<String, JsonElement> extra : json.entrySet()) {
            if (extra.getValue().isJsonObject()) {
                HashMap<String, String> headers = new HashMap<>();
                extra.getValue().getAsJsonObject().entrySet().forEach(e -> headers.put(e.getKey(), e.getValue().getAsString()));
                extras.putSerializable(extra.getKey(), headers);
            } else {
                extras.putString(extra.getKey(), extra.getValue().getAsString());
            }
        }
        downloads.start(extras);
    }

    private SessionManager sessionManager() {
        return CastContext.getSharedInstance(app).getSessionManager();
    }

    private RemoteMediaClient remoteMediaClient() {
        // Without a current Cast session, the call on the session throws, and the line prints what
        // was thrown.
        return sessionManager().getCurrentCastSession().getRemoteMediaClient();
    }

    /**
     * Rebuilt from the whole Robolectric log on each call. printedLogs can index into it only
     * because the log keeps its entries in order and keeps growing.
     */
    private List<String> standInLogs() {
        List<String> logs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals("Youbora") || item.tag.equals("CastDevice")) {
                logs.add(item.tag + ": " + item.msg);
            }
        }
        return logs;
    }

    private void printNew() {
        // Each list is copied before taking its sublist, so a message added on another thread
        // cannot change the list while it is printed.
        List<String> messages = new ArrayList<>(host.toFlutter);
        messages.subList(printedMessages, messages.size()).forEach(m -> System.out.println("to Flutter: " + m));
        printedMessages = messages.size();
        List<String> logs = standInLogs();
        logs.subList(printedLogs, logs.size()).forEach(System.out::println);
        printedLogs = logs.size();
        List<Bundle> broadcasts = new ArrayList<>(downloads.broadcasts);
        broadcasts.subList(printedBroadcasts, broadcasts.size()).forEach(b -> System.out.println("broadcast " + describe(b)));
        printedBroadcasts = broadcasts.size();
    }

    /**
     * Keys are sorted so the same extras always print in the same order. For example, vodId=x
     * state=3 prints as state=3 vodId=x.
     */
    private static String describe(Bundle extras) {
        StringBuilder text = new StringBuilder();
        for (String key : new TreeSet<>(extras.keySet())) {
            text.append(key).append('=').append(extras.get(key)).append(' ');
        }
        return text.toString().trim();
    }

    /** JSON as Dart would send it: whole numbers as Integer (Long past 32 bits), maps as HashMap. */
    static Object dart(String json) {
        return dart(JsonParser.parseString(json));
    }

    /**
     * Converts recursively, so nested arrays and objects get the same number rules as top-level
     * values.
     */
    private static Object dart(JsonElement json) {
        if (json.isJsonNull()) {
            return null;
        } else if (json.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement item : (JsonArray) json) {
                list.add(dart(item));
            }
            return list;
        } else if (json.isJsonObject()) {
            Map<String, Object> map = new HashMap<>();
            ((JsonObject) json).entrySet().forEach(e -> map.put(e.getKey(), dart(e.getValue())));
            return map;
        } else if (json.getAsJsonPrimitive().isBoolean()) {
            return json.getAsBoolean();
        } else if (json.getAsJsonPrimitive().isString()) {
            return json.getAsString();
        }
        // Numbers are told apart by their text. 1.5 and 1e3 become Double, 42 becomes Integer, and
        // 3000000000 becomes Long, because casting it to int changes its value.
        String number = json.getAsString();
        if (number.contains(".") || number.contains("e") || number.contains("E")) {
            return json.getAsDouble();
        }
        long value = json.getAsLong();
        return value == (int) value ? (Object) (int) value : (Object) value;
    }
}
