// Stand-in for the Flutter engine's plugin API (no registry serves the engine): only the members
// that the plugins and channels here call.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

/** Carries encoded messages between the platform side and the Dart side, by channel name. */
public interface BinaryMessenger {
    interface BinaryReply {
        /** A null reply means that no handler answered. */
        void reply(ByteBuffer reply);
    }

    interface BinaryMessageHandler {
        void onMessage(ByteBuffer message, BinaryReply reply);
    }

    void send(String channel, ByteBuffer message, BinaryReply callback);

    /** A null handler removes the one set for the channel. */
    void setMessageHandler(String channel, BinaryMessageHandler handler);
}
