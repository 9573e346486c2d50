package app.mirror;

/**
 * A feature handler that the plugin starts on attach to an activity and cleans up on detach.
 * Handlers that register listeners override start and stop; cleanup stops them by default.
 */
public interface Cleanable {
    default void start() {
    }

    default void stop() {
    }

    default void cleanup() {
        stop();
    }
}
