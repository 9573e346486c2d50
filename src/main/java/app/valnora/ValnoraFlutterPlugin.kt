/*
 * Bridges the Flutter method channel "lib_npaw_plugin_flutter" to a Youbora Plugin. Attaching
 * registers this object as the channel's handler and keeps the binding. A setupNpawPlugin call
 * then builds the Plugin from an account code and creates three handlers that all share it. Every
 * later call is dispatched by name to one of those handlers through a null-safe call, so calls
 * made before setup are dropped but still answered with success. Repeating setup replaces the
 * plugin and all three handlers, and detaching only unregisters the handler.
 */
package app.valnora

import android.os.Build

import com.npaw.youbora.lib6.YouboraLog

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

import com.npaw.youbora.lib6.plugin.Plugin

// Main plugin class, receives method calls and routes them to specialized handlers
class ValnoraFlutterPlugin : FlutterPlugin, MethodCallHandler {

    /**
     * Set on attach and kept so detach can unregister this handler.
     */
    private var channel: MethodChannel? = null
    /**
     * Kept so setupPlugin, which runs later on a channel call, can read the application context.
     */
    private var pluginBinding: FlutterPlugin.FlutterPluginBinding? = null

    /**
     * Null until setupNpawPlugin succeeds; each further setup call replaces it with a new Plugin.
     */
    private var valnoraPlugin : Plugin? = null
    /**
     * The handlers below are created together in setupPlugin and always receive the same Plugin
     * instance; they stay null until setup, and calls to them are skipped until then.
     */
    private var metadataHandler : PluginOptionsSetter? = null
    private var sessionHandler : ValnoraMethodHandler? = null
    private var playerEventHandler : PlayerEventHandler? = null

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        // The name must match the channel name used on the Dart side, or no calls arrive here.
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "lib_npaw_plugin_flutter")
        // Passing this routes every incoming call on the channel to onMethodCall.
        channel?.setMethodCallHandler(this)
        pluginBinding = flutterPluginBinding
    }

    /**
     * Each method name maps to exactly one handler call. Only getPlatformVersion and setLogLevel
     * work before setupNpawPlugin; every other known method depends on the handlers that setup
     * creates. Unknown names fall through to notImplemented; every other known method answers
     * success with null once its handler call returns.
     */
    override fun onMethodCall(call: MethodCall, result: Result) {
        // Arguments that are not a map are treated as an empty map
        val map : HashMap<String, Any> = (call.arguments as? HashMap<String, Any>) ?: hashMapOf()
        // Returns early so the version string is the only reply; falling through would call
        // success a second time.
        if (call.method == "getPlatformVersion") {
            result.success("Android ${Build.VERSION.RELEASE}")
            return
        } else if (call.method == "setupNpawPlugin") {
            // A missing or non-string accountCode throws inside setupPlugin, so neither success
            // nor any handler change happens.
            setupPlugin(map)
        } else if (call.method == "setLogLevel") {
            // Works without setup because YouboraLog is set through its own static call; an
            // out-of-range level throws and skips the success reply.
            applyLogLevel(map)
        } else if (call.method == "setAccountCode") {
            // With metadataHandler still null, the safe call does nothing, yet the call is still
            // answered with success below.
            metadataHandler?.applyAccountCode(map)
        } else if (call.method == "setUsername") {
            metadataHandler?.applyUsername(map)
        } else if (call.method == "setUserType") {
            metadataHandler?.applyUserType(map)
        } else if (call.method == "setUserEmail") {
            metadataHandler?.applyUserEmail(map)
        } else if (call.method == "setDeviceCode") {
            metadataHandler?.applyDeviceCode(map)
        } else if (call.method == "setDeviceModel") {
            metadataHandler?.applyDeviceModel(map)
        } else if (call.method == "setDeviceBrand") {
            metadataHandler?.applyDeviceBrand(map)
        } else if (call.method == "setDeviceType") {
            metadataHandler?.applyDeviceType(map)
        } else if (call.method == "setDeviceOsName") {
            metadataHandler?.applyDeviceOsName(map)
        } else if (call.method == "setDeviceOsVersion") {
            metadataHandler?.applyDeviceOsVersion(map)
        } else if (call.method == "setDeviceIsAnonymous") {
            metadataHandler?.applyDeviceIsAnonymous(map)
        } else if (call.method == "setContentResource") {
            metadataHandler?.applyContentResource(map)
        } else if (call.method == "setContentIsLive") {
            metadataHandler?.applyContentIsLive(map)
        } else if (call.method == "setContentIsLiveNoSeek") {
            metadataHandler?.applyContentIsLiveNoSeek(map)
        } else if (call.method == "setContentTitle") {
            metadataHandler?.applyContentTitle(map)
        } else if (call.method == "setProgram") {
            metadataHandler?.applyProgram(map)
        } else if (call.method == "setContentDuration") {
            metadataHandler?.applyContentDuration(map)
        } else if (call.method == "setContentBitrate") {
            metadataHandler?.applyContentBitrate(map)
        } else if (call.method == "setContentThroughput") {
            metadataHandler?.applyContentThroughput(map)
        } else if (call.method == "setContentRendition") {
            metadataHandler?.applyContentRendition(map)
        } else if (call.method == "setContentLanguage") {
            metadataHandler?.applyContentLanguage(map)
        } else if (call.method == "setAppName") {
            metadataHandler?.applyAppName(map)
        } else if (call.method == "setAppReleaseVersion") {
            metadataHandler?.applyAppReleaseVersion(map)
        } else if (call.method == "setCustomDimension1") {
            metadataHandler?.applyCustomDimension1(map)
        } else if (call.method == "setCustomDimension2") {
            metadataHandler?.applyCustomDimension2(map)
        } else if (call.method == "setCustomDimension3") {
            metadataHandler?.applyCustomDimension3(map)
        } else if (call.method == "setCustomDimension4") {
            metadataHandler?.applyCustomDimension4(map)
        } else if (call.method == "setCustomDimension5") {
            metadataHandler?.applyCustomDimension5(map)
        } else if (call.method == "setCustomDimension6") {
            metadataHandler?.applyCustomDimension6(map)
        } else if (call.method == "setCustomDimension7") {
            metadataHandler?.applyCustomDimension7(map)
        } else if (call.method == "setCustomDimension8") {
            metadataHandler?.applyCustomDimension8(map)
        } else if (call.method == "setCustomDimension9") {
            metadataHandler?.applyCustomDimension9(map)
        } else if (call.method == "setCustomDimension10") {
            metadataHandler?.applyCustomDimension10(map)
        } else if (call.method == "setCustomDimension11") {
            metadataHandler?.applyCustomDimension11(map)
        } else if (call.method == "setCustomDimension12") {
            metadataHandler?.applyCustomDimension12(map)
        } else if (call.method == "setCustomDimension13") {
            metadataHandler?.applyCustomDimension13(map)
        } else if (call.method == "setCustomDimension14") {
            metadataHandler?.applyCustomDimension14(map)
        } else if (call.method == "setCustomDimension15") {
            metadataHandler?.applyCustomDimension15(map)
        } else if (call.method == "setCustomDimension16") {
            metadataHandler?.applyCustomDimension16(map)
        } else if (call.method == "setCustomDimension17") {
            metadataHandler?.applyCustomDimension17(map)
        } else if (call.method == "setCustomDimension18") {
            metadataHandler?.applyCustomDimension18(map)
        } else if (call.method == "setCustomDimension19") {
            metadataHandler?.applyCustomDimension19(map)
        } else if (call.method == "setCustomDimension20") {
            metadataHandler?.applyCustomDimension20(map)
        } else if (call.method == "setPosition") {
            // Position and player version are routed to playerEventHandler, not metadataHandler,
            // because PlayerEventHandler applies them to its adapter.
            playerEventHandler?.applyPosition(map)
        } else if (call.method == "setContentCdn") {
            metadataHandler?.applyContentCdn(map)
        } else if (call.method == "setContentStreamingProtocol") {
            metadataHandler?.applyContentStreamingProtocol(map)
        } else if (call.method == "setContentPackage") {
            metadataHandler?.applyContentPackage(map)
        } else if (call.method == "setContentSaga") {
            metadataHandler?.applyContentSaga(map)
        } else if (call.method == "setContentTvShow") {
            metadataHandler?.applyContentTvShow(map)
        } else if (call.method == "setContentSeason") {
            metadataHandler?.applyContentSeason(map)
        } else if (call.method == "setContentEpisodeTitle") {
            metadataHandler?.applyContentEpisodeTitle(map)
        } else if (call.method == "setContentChannel") {
            metadataHandler?.applyContentChannel(map)
        } else if (call.method == "setContentId") {
            metadataHandler?.applyContentId(map)
        } else if (call.method == "setContentGracenoteId") {
            metadataHandler?.applyContentGracenoteId(map)
        } else if (call.method == "setContentType") {
            metadataHandler?.applyContentType(map)
        } else if (call.method == "setContentGenre") {
            metadataHandler?.applyContentGenre(map)
        } else if (call.method == "setContentSubtitles") {
            metadataHandler?.applyContentSubtitles(map)
        } else if (call.method == "setContentPlaybackType") {
            metadataHandler?.applyContentPlaybackType(map)
        } else if (call.method == "setContentDrm") {
            metadataHandler?.applyContentDrm(map)
        } else if (call.method == "setPlayerVersion") {
            playerEventHandler?.applyPlayerVersion(map)
        } else if (call.method == "fireInit") {
            // Hands the adapter to the plugin; the other fire calls act on the same adapter
            // whether or not this has run.
            playerEventHandler?.initAdapter()
        } else if (call.method == "fireStart") {
            playerEventHandler?.startPlayback()
        } else if (call.method == "fireJoin") {
            playerEventHandler?.joinPlayback()
        } else if (call.method == "firePause") {
            playerEventHandler?.pausePlayback()
        } else if (call.method == "fireResume") {
            playerEventHandler?.resumePlayback()
        } else if (call.method == "fireBufferBegin") {
            playerEventHandler?.bufferBegin()
        } else if (call.method == "fireBufferEnd") {
            playerEventHandler?.bufferEnd()
        } else if (call.method == "fireSeekBegin") {
            playerEventHandler?.beginSeek()
        } else if (call.method == "fireSeekEnd") {
            playerEventHandler?.endSeek()
        } else if (call.method == "fireStop") {
            playerEventHandler?.stopPlayback()
        } else if (call.method == "fireError") {
            // fireError and customVideoEvent read their values from the map, while the other fire
            // calls ignore it.
            playerEventHandler?.sendError(map)
        } else if (call.method == "customVideoEvent") {
            playerEventHandler?.sendCustomEvent(map)
        } else if (call.method == "startSession") {
            // startSession and navigation both pass the map, to setScreenWithDimensions and
            // setScreen respectively.
            sessionHandler?.setScreenWithDimensions(map)
        } else if (call.method == "endSession") {
            // endSession is the only session call that ignores the argument map.
            sessionHandler?.endSession()
        } else if (call.method == "navigation") {
            sessionHandler?.setScreen(map)
        } else if (call.method == "customEvent") {
            sessionHandler?.sendCustomEvent(map)
        } else {
            // Unknown names reply notImplemented and return, since a Result must receive exactly
            // one reply.
            result.notImplemented()
            return
        }
        // Single shared reply for every dispatched branch; it is reached only if the handler call
        // did not throw.
        result.success(null)
    }

    private fun applyLogLevel(arguments : HashMap<String, Any>) {
        // The codec delivers a small Dart int as Integer, so the cast succeeds for values like 3;
        // a missing key or a double such as 3.0 throws here.
        val logLevel = arguments["logLevel"] as Int
        // Levels go from 1, the most detailed, to 6, silent; for example, 4 selects WARNING. Any
        // other number throws and leaves the current level as it was.
        when (logLevel) {
            1 -> YouboraLog.setDebugLevel(YouboraLog.Level.VERBOSE)
            2 -> YouboraLog.setDebugLevel(YouboraLog.Level.DEBUG)
            3 -> YouboraLog.setDebugLevel(YouboraLog.Level.NOTICE)
            4 -> YouboraLog.setDebugLevel(YouboraLog.Level.WARNING)
            5 -> YouboraLog.setDebugLevel(YouboraLog.Level.ERROR)
            6 -> YouboraLog.setDebugLevel(YouboraLog.Level.SILENT)
            else -> throw IllegalArgumentException("Invalid Log Level: ${logLevel}")
        }
    }

    private fun setupPlugin(arguments : HashMap<String, Any>) {
        // Read before any field is touched, so a bad accountCode leaves the previous plugin and
        // handlers in place.
        val accountCode : String = arguments["accountCode"] as String
        // A fresh Options on each setup, with only the account code set here.
        val options = com.npaw.youbora.lib6.plugin.Options()
        options.accountCode = accountCode
        // Null only when setup runs before onAttachedToEngine, since the binding is never cleared;
        // in that case the constructor without a context is used.
        val applicationContext = pluginBinding?.applicationContext
        valnoraPlugin =
            if (applicationContext != null)
                Plugin(options, applicationContext)
            else
                Plugin(options)

        // The !! cannot fail because valnoraPlugin was just assigned a newly constructed Plugin;
        // all three handlers get that one instance, and the old handlers are dropped.
        metadataHandler = PluginOptionsSetter(valnoraPlugin!!)
        sessionHandler = ValnoraMethodHandler(valnoraPlugin!!)
        playerEventHandler = PlayerEventHandler(valnoraPlugin!!)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Only unregisters the handler; the plugin, handlers and binding keep their values.
        channel?.setMethodCallHandler(null)
    }
}
