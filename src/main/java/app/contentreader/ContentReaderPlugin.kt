/*
 * Exposes a Flutter method channel that returns a formatted MAC address to the Dart side.
 * onAttachedToEngine must run first, because it sets the resolver and channel that onMethodCall
 * relies on. The formatted value is cached in macAddress, so later calls skip the lookup.
 */
package app.contentreader

import android.content.ContentResolver
import android.content.Context

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

/** In Charge of reading content from other processes */
class ContentReaderPlugin : FlutterPlugin, MethodCallHandler {
    private lateinit var contentResolver: ContentResolver
    private lateinit var channel: MethodChannel
    /**
     * Holds the formatted address after the first successful lookup and stays null until then, so
     * a failed lookup is tried again on the next call.
     */
    private var macAddress: String? = null
    private lateinit var context: Context

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "ooc_content_provider_reader")
        contentResolver = flutterPluginBinding.applicationContext.contentResolver
        context = flutterPluginBinding.applicationContext
        channel.setMethodCallHandler(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        when (call.method) {
            "readMacAddress" -> {
                // On the cached path the earlier formatted value is returned without querying the
                // content resolver again.
                if (macAddress != null) result.success(macAddress)
                else {
                    val macAddressValue = MacAddressProvider(contentResolver).findMacAddress()
                    // A null lookup answers with code "404", and the let block below is then
                    // skipped, so the result is answered only once.
                    if (macAddressValue == null) result.error("404", "Could not find MAC address", "")
                    macAddressValue?.let {
                        macAddress = MacAddressFormatter().format(it)
                    result.success(macAddress)
                    }
                }
            }
            else -> {
                // Any other method name tells the Dart side that the call is unsupported.
                result.notImplemented()
            }
        }
    }
}
