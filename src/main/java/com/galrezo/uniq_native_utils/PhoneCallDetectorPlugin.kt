/*
 * Connects PhoneCallDetector to a Flutter event stream. register builds a plugin instance with its
 * own detector and installs it as the stream handler on the phone_call_events channel. The
 * FlutterPlugin engine callbacks do nothing, so this static path is the only setup the code
 * performs. When Flutter listens, the sink is handed to the detector and the detector is started;
 * when Flutter cancels, the detector is stopped and the sink is cleared.
 */
package com.galrezo.uniq_native_utils

import android.content.Context
import android.util.Log

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel

class PhoneCallDetectorPlugin: FlutterPlugin, EventChannel.StreamHandler {
    private var phoneCallDetector: PhoneCallDetector? = null
    private var eventChannel: EventChannel? = null
    private var isListenerStartRequested = false
    private val TAG = "PhoneCallDetectorPlugin"

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        // This is called when the plugin is attached to the Flutter engine
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // This is called when the plugin is detached from the Flutter engine
    }

    companion object {
        /**
         * Each call makes a new instance and detector and sets it as the channel's handler,
         * replacing any earlier handler for that channel name. Errors are logged and then rethrown
         * to the caller.
         */
        fun register(context: Context, binaryMessenger: BinaryMessenger) {
            Log.d("PhoneCallDetectorPlugin", "Starting registration process...")
            try {
                val instance = PhoneCallDetectorPlugin()
                instance.phoneCallDetector = PhoneCallDetector(context)
                
                // Don't start listening automatically - wait for Flutter's onListen call
                
                // Set up the event channel
                val eventChannel = EventChannel(binaryMessenger, "com.galrezo.uniq_native_utils/phone_call_events")
                eventChannel.setStreamHandler(instance)
                instance.eventChannel = eventChannel
                
                Log.d("PhoneCallDetectorPlugin", "PhoneCallDetectorPlugin registered successfully")
                Log.d("PhoneCallDetectorPlugin", "Waiting for Flutter side to start listening...")
            } catch (e: Exception) {
                Log.e("PhoneCallDetectorPlugin", "Error during registration", e)
                throw e
            }
        }
    }

    override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
        Log.d(TAG, "EventChannel onListen called - Flutter side is now ready to receive events")
        try {
            if (events == null) {
                Log.w(TAG, "EventSink is null in onListen")
                return
            }
            
            // The sink is handed over before startListening, so it is already in place for any
            // permissionDenied or error event that the start posts.
            phoneCallDetector?.setEventSink(events)
            isListenerStartRequested = true
            
            Log.d(TAG, "Starting phone call listener now that Flutter is ready...")
            
            // Phone call dinleyicisini başlat
            phoneCallDetector?.startListening()
            
        } catch (e: Exception) {
            Log.e(TAG, "Error in onListen", e)
            events?.error("PHONE_CALL_DETECTOR_ERROR", "Failed to start phone call detection: ${e.message}", null)
        }
    }

    override fun onCancel(arguments: Any?) {
        Log.d(TAG, "EventChannel onCancel called - Flutter side stopped listening")
        try {
            // Phone call dinleyicisini durdur
            phoneCallDetector?.stopListening()
            phoneCallDetector?.setEventSink(null)
            isListenerStartRequested = false
            
        } catch (e: Exception) {
            Log.e(TAG, "Error in onCancel", e)
        }
    }
}
