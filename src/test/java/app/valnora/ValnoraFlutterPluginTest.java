/*
 * Drives the analytics plugin through its Flutter method channel under Robolectric and checks what
 * it reports. Before each test the plugin is attached to a FlutterHost. A test then invokes
 * channel methods with call() and drains the logged reports with reports(), comparing them in
 * order to an expected list. The tests cover option setters before and after setup, player events
 * passed to the adapter, and session calls, log levels and unknown methods.
 */
package app.valnora;

import static org.junit.Assert.assertEquals;

import example.FlutterHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ValnoraFlutterPluginTest {
    /**
     * JUnit builds a new instance for each test method, so each test gets its own host bound to
     * the Robolectric application.
     */
    private final FlutterHost host = new FlutterHost(RuntimeEnvironment.getApplication());

    @Before
    public void attach() {
        // Runs before every test, so each test starts with the plugin registered and nothing yet
        // sent to it.
        host.attach(new ValnoraFlutterPlugin());
    }

    /**
     * Packs alternating key/value varargs into the argument map. For example,
     * call("setContentTitle", "contentTitle", "Film") sends {contentTitle=Film}. An odd count
     * throws at keysAndValues[i + 1], and a non-String key throws ClassCastException. It returns
     * the host's text form of the reply, such as "success null" or "notImplemented".
     */
    private String call(String method, Object... keysAndValues) {
        Map<String, Object> arguments = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            arguments.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return host.invoke("lib_npaw_plugin_flutter", method, arguments);
    }

    /** What reached the analytics stand-in, since the last call. */
    private List<String> reports() {
        List<String> reports = new ArrayList<>();
        ShadowLog.getLogsForTag("Youbora").forEach(item -> reports.add(item.msg));
        // Clearing after reading makes each drain return only what came since the previous one,
        // which is why tests call reports() on its own to discard setup output.
        ShadowLog.clear();
        return reports;
    }

    @Test
    public void optionsLandAfterSetupEachUnderItsOwnTypeRule() {
        // Before setupNpawPlugin, neither an option nor an event yields any report.
        call("setContentTitle", "contentTitle", "before setup");
        call("fireStart");
        assertEquals(Collections.emptyList(), reports());

        // Setup reports its account option followed by "ads adapter none".
        call("setupNpawPlugin", "accountCode", "account");
        call("setContentTitle", "contentTitle", "Film");
        // An Integer title is dropped, so only Film appears in the expected list.
        call("setContentTitle", "contentTitle", 5);
        // Bitrate is taken as an Integer: 4500000 is reported, while the Long 5000000000 is
        // dropped.
        call("setContentBitrate", "contentBitrate", 4500000);
        call("setContentBitrate", "contentBitrate", 5000000000L);
        // Throughput works the other way round: the Integer 5000 is dropped and the Long
        // 5000000000 is reported.
        call("setContentThroughput", "contentThroughput", 5000);
        call("setContentThroughput", "contentThroughput", 5000000000L);
        // Duration takes an Integer and reports it as a double, so 3600 becomes 3600.0. The Double
        // 12.5 is dropped.
        call("setContentDuration", "contentDuration", 3600);
        call("setContentDuration", "contentDuration", 12.5);
        // Only a Boolean sets the anonymous flag; the String "true" is dropped.
        call("setDeviceIsAnonymous", "deviceIsAnonymous", "true");
        call("setDeviceIsAnonymous", "deviceIsAnonymous", true);
        // The Integer 720 is reported, and a call with no argument still reports, with an empty
        // value.
        call("setContentRendition", "contentRendition", 720);
        call("setContentRendition");
        call("setCustomDimension1", "customDimension1", "one");
        call("setCustomDimension10", "customDimension10", "ten");
        // The account code can be set again after setup, and it is reported as a plain option.
        call("setAccountCode", "accountCode", "other");

        // The expected order is the order of the calls above, minus the dropped ones.
        assertEquals(Arrays.asList("option accountCode = account", "ads adapter none",
                "option contentTitle = Film", "option contentBitrate = 4500000",
                "option contentThroughput = 5000000000", "option contentDuration = 3600.0",
                "option deviceIsAnonymous = true", "option contentRendition = 720", "option contentRendition = ",
                "option customDimension1 = one", "option customDimension10 = ten", "option accountCode = other"),
                reports());
    }

    @Test
    public void playerEventsReachTheAdapterInOrderWithItsValues() {
        // These options feed the adapter: version, rendition and throughput appear in the start
        // report, and the position appears as the playhead of every event.
        call("setupNpawPlugin", "accountCode", "account");
        call("setPlayerVersion", "playerVersion", "2.8.0");
        call("setContentRendition", "contentRendition", "1080p");
        call("setContentThroughput", "contentThroughput", 6000000000L);
        call("setPosition", "position", 12.5);
        // Discards the setup and option reports so that only event reports are compared.
        reports();
        // The ten player events are sent in lifecycle order, with no arguments.
        for (String event : Arrays.asList("fireInit", "fireStart", "fireJoin", "firePause", "fireResume",
                "fireBufferBegin", "fireBufferEnd", "fireSeekBegin", "fireSeekEnd", "fireStop")) {
            call(event);
        }
        // The error reaches the adapter with a null code and with the description as its message.
        call("fireError", "errorDescription", "decoder failed");
        // Dimensions and values are passed as maps and appear in their toString form.
        call("customVideoEvent", "eventName", "quality", "dimensions", Collections.singletonMap("to", "hd"),
                "values", Collections.singletonMap("kbps", 6000.0));

        // fireInit yields the first two lines: the adapter name, then init with the account. Start
        // adds the player, the version set above, the plugin version, the rendition and the
        // throughput. Each event ends with "at 12.5", the position set earlier.
        assertEquals(Arrays.asList("adapter flutter-video_player-android", "init account account",
                "start player flutter-video_player-android 2.8.0 plugin 1.1.0-flutter-video_player"
                        + " rendition 1080p throughput 6000000000 at 12.5",
                "join at 12.5", "pause at 12.5", "resume at 12.5", "buffer begin at 12.5", "buffer end at 12.5",
                "seek begin at 12.5", "seek end at 12.5", "stop at 12.5", "error null decoder failed at 12.5",
                "video event quality {to=hd} {kbps=6000.0} at 12.5"), reports());
    }

    @Test
    public void sessionCallsLogLevelsAndUnknownMethods() {
        // Answers even before setup.
        assertEquals("success Android 15", call("getPlatformVersion"));
        assertEquals("success null", call("setupNpawPlugin", "accountCode", "account"));
        reports();
        // Navigation carries no dimensions, so its report holds only the screen name.
        call("startSession", "screenName", "home", "dimensions", Collections.singletonMap("section", "films"));
        call("navigation", "screenName", "details");
        call("customEvent", "eventName", "like", "dimensions", Collections.singletonMap("id", "7"),
                "values", Collections.singletonMap("score", 1.0));
        call("endSession");
        // Level 1 maps to VERBOSE and level 6 to SILENT; level 7 is refused below.
        call("setLogLevel", "logLevel", 1);
        call("setLogLevel", "logLevel", 6);

        assertEquals(Arrays.asList("screen home {section=films}", "screen details",
                "session event like {id=7} {score=1.0}", "session end", "debug level VERBOSE", "debug level SILENT"),
                reports());
        // The reply joins status, code and message: the code is "error" and the message names the
        // rejected level.
        assertEquals("error error Invalid Log Level: 7", call("setLogLevel", "logLevel", 7));
        // A method the plugin does not handle answers notImplemented rather than an error.
        assertEquals("notImplemented", call("setSubtitles"));
    }
}
