// Stand-in for the Flutter engine's plugin API: only the members called here.
package io.flutter.plugin.common;

import java.util.Arrays;
import java.util.List;

/**
 * Flutter subscribes with the method call "listen" and unsubscribes with "cancel", sent as on a
 * MethodChannel of the same name. Events come back on that name as [event] or
 * [code, message, details]; a null message ends the stream.
 */
public final class EventChannel {
    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    public interface EventSink {
        void success(Object event);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void endOfStream();
    }

    private static final StandardMessageCodec CODEC = StandardMessageCodec.INSTANCE;
    private final BinaryMessenger messenger;
    private final String name;

    public EventChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setStreamHandler(StreamHandler handler) {
        EventSink sink = new EventSink() {
            @Override
            public void success(Object event) {
                messenger.send(name, CODEC.encodeMessage(Arrays.asList(event)), null);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                messenger.send(name, CODEC.encodeMessage(Arrays.asList(errorCode, errorMessage, errorDetails)), null);
            }

            @Override
            public void endOfStream() {
                messenger.send(name, null, null);
            }
        };
        messenger.setMessageHandler(name, handler == null ? null : (message, reply) -> {
            List<?> call = (List<?>) CODEC.decodeMessage(message);
            try {
                if ("listen".equals(call.get(0))) {
                    handler.onListen(call.get(1), sink);
                } else if ("cancel".equals(call.get(0))) {
                    handler.onCancel(call.get(1));
                } else {
                    reply.reply(null);
                    return;
                }
                reply.reply(CODEC.encodeMessage(Arrays.asList((Object) null)));
            } catch (RuntimeException e) {
                reply.reply(CODEC.encodeMessage(Arrays.asList("error", e.getMessage(), null)));
            }
        });
    }
}
