/*
 * Connects the Cast plugin to Flutter in both directions over channels named from CHANNEL_PREFIX,
 * which must match the names the Dart side uses. Calling Setup.setUp with an API registers one
 * handler per host method; each handler unpacks the argument list, calls the API and wraps the
 * outcome as a one-element success list or a three-element error list. CastSenderFlutterApi sends
 * notifications the other way and turns each reply into a Result for its callback. Calling setUp
 * with null removes the same handlers.
 */
package cast.sender

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMessageCodec

// Pigeon-style messaging between CastSenderPlugin and Flutter: one BasicMessageChannel a method,
// arguments as a list, and a reply of [result] on success or [error, message, details] on failure.

private const val CHANNEL_PREFIX = "dev.flutter.pigeon.cast_sender"

/**
 * toList sends name before id, and listDevices replies with these lists, so the receiver must read
 * them in that order.
 */
data class NativeCastDevice(val name: String? = null, val id: String? = null) {
    fun toList(): List<Any?> = listOf(name, id)
}

/** Calls from Flutter, which the plugin implements. */
interface GoogleCastSenderHostApi {
    fun initialize(receiverId: String)
    fun listDevices(): List<NativeCastDevice?>
    fun connect(id: String)
    fun load(
        url: String,
        licenseUrl: String?,
        jwt: String?,
        position: Long?,
        title: String?,
        subtitle: String?,
        imageUrl: String?
    )
    fun play()
    fun pause()
    fun seekTo(position: Long)
    fun setVolume(volume: Double)
    fun mute()
    fun unmute()
    fun disconnect()

    object Setup {
        /** Sets the handler of each method's channel, or removes them all when [api] is null. */
        fun setUp(binaryMessenger: BinaryMessenger, api: GoogleCastSenderHostApi?) {
            // Each entry runs on the API as its receiver. Arguments are cast as the codec delivers
            // them: seekTo takes any Number, so Integer 5000 becomes 5000L, while setVolume
            // requires a Double, so an integer 1 throws ClassCastException and is answered as an
            // error.
            val methods: Map<String, GoogleCastSenderHostApi.(List<Any?>) -> Any?> = mapOf(
                "initialize" to { args -> initialize(args[0] as String) },
                "listDevices" to { _ -> listDevices().map { it?.toList() } },
                "connect" to { args -> connect(args[0] as String) },
                "load" to { args ->
                    load(
                        args[0] as String, args[1] as String?, args[2] as String?,
                        (args[3] as Number?)?.toLong(), args[4] as String?, args[5] as String?,
                        args[6] as String?
                    )
                },
                "play" to { _ -> play() },
                "pause" to { _ -> pause() },
                "seekTo" to { args -> seekTo((args[0] as Number).toLong()) },
                "setVolume" to { args -> setVolume(args[0] as Double) },
                "mute" to { _ -> mute() },
                "unmute" to { _ -> unmute() },
                "disconnect" to { _ -> disconnect() },
            )
            for ((name, method) in methods) {
                val channel = BasicMessageChannel<Any?>(
                    binaryMessenger, "$CHANNEL_PREFIX.GoogleCastSenderHostApi.$name", StandardMessageCodec.INSTANCE
                )
                if (api == null) {
                    channel.setMessageHandler(null)
                } else {
                    channel.setMessageHandler { message, reply ->
                        val wrapped = try {
                            // A message that is not a list becomes an empty list, so a method that
                            // reads arguments throws and the caller gets an error reply. A Unit
                            // result is sent as [null].
                            listOf(api.method(message as? List<Any?> ?: emptyList()).takeUnless { it == Unit })
                        } catch (e: Exception) {
                            // For example, a ClassCastException is sent as ["ClassCastException",
                            // its toString text, null]. Only Exception is caught, so an Error
                            // escapes the handler.
                            listOf(e.javaClass.simpleName, e.toString(), null)
                        }
                        reply.reply(wrapped)
                    }
                }
            }
        }
    }
}

/** Calls to Flutter; each callback gets a failure when Flutter answers with an error or not at all. */
class CastSenderFlutterApi(private val binaryMessenger: BinaryMessenger) {
    fun notifyConnected(callback: (Result<Unit>) -> Unit) = send("notifyConnected", null, callback)

    fun notifyDisconnected(callback: (Result<Unit>) -> Unit) = send("notifyDisconnected", null, callback)

    fun notifyProgressChanged(progress: Long, duration: Long, callback: (Result<Unit>) -> Unit) =
        send("notifyProgressChanged", listOf(progress, duration), callback)

    fun notifyMetadataChanged(duration: Long, callback: (Result<Unit>) -> Unit) =
        send("notifyMetadataChanged", listOf(duration), callback)

    fun notifyError(message: String, callback: (Result<Unit>) -> Unit) =
        send("notifyError", listOf(message), callback)

    /**
     * Opens a new channel for each call; channel objects hold nothing beyond their name, messenger
     * and codec.
     */
    private fun send(method: String, args: List<Any?>?, callback: (Result<Unit>) -> Unit) {
        BasicMessageChannel<Any?>(
            binaryMessenger, "$CHANNEL_PREFIX.CastSenderFlutterApi.$method", StandardMessageCodec.INSTANCE
        ).send(args) { reply ->
            callback(
                when {
                    // A null reply, as when nothing on the Flutter side handles the channel, is
                    // not a List and so fails with channel-error.
                    reply !is List<*> -> Result.failure(IllegalStateException("channel-error: $method"))
                    // A reply longer than one element is an error list; a one-element list such as
                    // [null] counts as success.
                    reply.size > 1 -> Result.failure(IllegalStateException("${reply[0]}: ${reply[1]}"))
                    else -> Result.success(Unit)
                }
            )
        }
    }
}
