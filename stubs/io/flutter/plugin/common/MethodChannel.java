// Stand-in for the Flutter engine's plugin API: only the members called here.
package io.flutter.plugin.common;

import java.util.Arrays;
import java.util.List;

/**
 * Method calls travel as the list [method, arguments]; a reply is [result] on success,
 * [code, message, details] on error, and null when not implemented.
 */
public class MethodChannel {
    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    private static final StandardMessageCodec CODEC = StandardMessageCodec.INSTANCE;
    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void invokeMethod(String method, Object arguments) {
        invokeMethod(method, arguments, null);
    }

    public void invokeMethod(String method, Object arguments, Result callback) {
        messenger.send(name, CODEC.encodeMessage(Arrays.asList(method, arguments)), reply -> {
            if (callback != null) {
                deliver((List<?>) CODEC.decodeMessage(reply), callback);
            }
        });
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : (message, reply) -> {
            List<?> call = (List<?>) CODEC.decodeMessage(message);
            Result result = new Result() {
                @Override
                public void success(Object value) {
                    reply.reply(CODEC.encodeMessage(Arrays.asList(value)));
                }

                @Override
                public void error(String errorCode, String errorMessage, Object errorDetails) {
                    reply.reply(CODEC.encodeMessage(Arrays.asList(errorCode, errorMessage, errorDetails)));
                }

                @Override
                public void notImplemented() {
                    reply.reply(null);
                }
            };
            try {
                handler.onMethodCall(new MethodCall((String) call.get(0), call.get(1)), result);
            } catch (RuntimeException e) {
                // Unlike Flutter's MethodChannel, which logs the exception and adds its stack
                // trace to the error reply, this stub sends only the code "error" and the
                // exception's message, with null details.
                result.error("error", e.getMessage(), null);
            }
        });
    }

    private static void deliver(List<?> envelope, Result callback) {
        if (envelope == null) {
            callback.notImplemented();
        } else if (envelope.size() == 1) {
            callback.success(envelope.get(0));
        } else {
            callback.error((String) envelope.get(0), (String) envelope.get(1), envelope.get(2));
        }
    }
}
