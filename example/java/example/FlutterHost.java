package example;

import android.app.Activity;
import android.content.Context;

import io.flutter.embedding.engine.dart.DartMessenger;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMessageCodec;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Plays the Flutter engine and the Dart side for the plugins: attaches them to one stand-in
 * engine, sends the calls that Dart would send, and keeps as text every message that a plugin
 * sends to Flutter on the channels that the Dart side listens to.
 */
public final class FlutterHost {
    public static final String CAST_HOST_API = "dev.flutter.pigeon.cast_sender.GoogleCastSenderHostApi.";
    private static final String CAST_FLUTTER_API = "dev.flutter.pigeon.cast_sender.CastSenderFlutterApi.";

    /** Every message that reached the Dart side, oldest first. */
    public final List<String> toFlutter = Collections.synchronizedList(new ArrayList<>());
    private final Context context;
    private final DartMessenger platform = new DartMessenger();
    private final DartMessenger dart = platform.getPeer();

    public FlutterHost(Context context) {
        this.context = context;
        new MethodChannel(dart, "uniq_native_utils").setMethodCallHandler((call, result) -> {
            toFlutter.add("uniq_native_utils " + call.method + " " + call.arguments);
            result.success(null);
        });
        for (String method : Arrays.asList("notifyConnected", "notifyDisconnected", "notifyProgressChanged",
                "notifyMetadataChanged", "notifyError")) {
            new BasicMessageChannel<>(dart, CAST_FLUTTER_API + method, StandardMessageCodec.INSTANCE)
                    .setMessageHandler((message, reply) -> {
                        toFlutter.add("cast " + method + " " + message);
                        reply.reply(Collections.singletonList(null));
                    });
        }
    }

    public void attach(FlutterPlugin plugin) {
        plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(context, platform));
    }

    public void attachToActivity(ActivityAware plugin, Activity activity) {
        plugin.onAttachedToActivity(() -> activity);
    }

    /**
     * Sends a method call. The answer is "success RESULT", "error CODE MESSAGE", "notImplemented",
     * or null while the plugin has not answered.
     */
    public String invoke(String channel, String method, Object arguments) {
        String[] answer = new String[1];
        new MethodChannel(dart, channel).invokeMethod(method, arguments, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                answer[0] = "success " + result;
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                answer[0] = "error " + errorCode + " " + errorMessage;
            }

            @Override
            public void notImplemented() {
                answer[0] = "notImplemented";
            }
        });
        return answer[0];
    }

    /** Subscribes to an event channel, whose events are then kept like the other messages. */
    public String listen(String channel) {
        dart.setMessageHandler(channel, (message, reply) ->
                toFlutter.add(channel + " " + StandardMessageCodec.INSTANCE.decodeMessage(message)));
        return invoke(channel, "listen", null);
    }

    /** Calls a method of the Cast host API; answers its reply, [result] or [error, message, details]. */
    public Object callCast(String method, List<?> arguments) {
        Object[] answer = new Object[1];
        new BasicMessageChannel<>(dart, CAST_HOST_API + method, StandardMessageCodec.INSTANCE)
                .send(arguments, reply -> answer[0] = reply);
        return answer[0];
    }
}
