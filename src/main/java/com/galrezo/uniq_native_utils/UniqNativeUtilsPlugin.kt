/*
 * Exposes native helpers over the uniq_native_utils method channel and wires up phone-call events.
 * Engine attachment sets up the channel, keeps the application context and registers
 * PhoneCallDetectorPlugin. Activity attachment then creates the mirroring, volume-button and
 * screenshot handlers and records each one in handlers. onMethodCall forwards Flutter calls to
 * those handlers, and detaching from the activity cleans them all up and forgets them.
 */
package com.galrezo.uniq_native_utils

import android.app.Activity
import android.content.Context
import android.util.Log

import app.mirror.Cleanable
import app.mirror.ScreenMirrorListener
import app.mirror.ScreenshotBlocker
import app.mirror.VolumeButtonDetector

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class UniqNativeUtilsPlugin: FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {
  private lateinit var channel : MethodChannel
  private lateinit var context: Context
  private var activity: Activity? = null
  private val logTag = "UniqNativeUtilsPlugin"
  // Feature handlers
  private var volumeButtonHandler: VolumeButtonDetector? = null
  private var mirroredDisplayHandler: ScreenMirrorListener? = null
  private var screenshotHandler: ScreenshotBlocker? = null

  /**
   * Every handler created in onAttachedToActivity is added here, so that onDetachedFromActivity
   * can call cleanup on each one and then empty the list.
   */
  private val handlers: MutableList<Cleanable> = mutableListOf()

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    Log.d(logTag, "onAttachedToEngine() called")
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "uniq_native_utils")
    channel.setMethodCallHandler(this)
    context = flutterPluginBinding.applicationContext

    // Register PhoneCallDetectorPlugin
    try {
      Log.d(logTag, "Registering PhoneCallDetectorPlugin")
      PhoneCallDetectorPlugin.register(context, flutterPluginBinding.binaryMessenger)
      Log.d(logTag, "PhoneCallDetectorPlugin registered successfully")
    } catch (e: Exception) {
      Log.e(logTag, "Error registering PhoneCallDetectorPlugin", e)
    }

    Log.d(logTag, "Method channel set up with handler")
  }

  /**
   * Uses context and channel, so it relies on onAttachedToEngine having run first. The mirroring
   * handler needs only the context; the other two also need the activity or its window.
   */
  override fun onAttachedToActivity(binding: ActivityPluginBinding) {
    Log.d(logTag, "onAttachedToActivity() called")
    activity = binding.activity

    // Initialize feature handlers
    mirroredDisplayHandler = ScreenMirrorListener(context, channel).also {
      handlers.add(it)
      it.start()
    }

    // Because activity was just assigned from the binding, both let blocks run and create their
    // handlers.
    volumeButtonHandler = activity?.let {
      VolumeButtonDetector(context, it, channel).also {
        handlers.add(it)
        it.initialize()
      }
    }

    screenshotHandler = activity?.let {
      ScreenshotBlocker(it.window, channel).also {
        handlers.add(it)
        it.initialize()
      }
    }

    Log.d(logTag, "All handlers initialized")
  }

  /**
   * A config change goes through a full detach and then a fresh attach, so the handlers are
   * rebuilt from scratch with the new activity.
   */
  override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
    Log.d(logTag, "onReattachedToActivityForConfigChanges() called")
    onAttachedToActivity(binding)
  }

  override fun onDetachedFromActivityForConfigChanges() {
    Log.d(logTag, "onDetachedFromActivityForConfigChanges() called")
    onDetachedFromActivity()
  }

  override fun onDetachedFromActivity() {
    Log.d(logTag, "onDetachedFromActivity() called")
    // Clean up all handlers
    handlers.forEach { it.cleanup() }
    handlers.clear()

    // With these fields cleared, method calls that arrive before the next attach hit the null-safe
    // calls as no-ops and are still answered with success.
    volumeButtonHandler = null
    mirroredDisplayHandler = null
    screenshotHandler = null
    activity = null
    Log.d(logTag, "All handlers cleaned up")
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    Log.d(logTag, "onDetachedFromEngine() called")
    // Only the method channel handler is removed here; the activity-scoped handlers are cleaned up
    // in onDetachedFromActivity.
    channel.setMethodCallHandler(null)
    Log.d(logTag, "Method channel handler cleared")
  }

  /**
   * Every known method replies success(null), even when its handler is null because no activity is
   * attached; unknown names get notImplemented.
   */
  override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
    Log.d(logTag, "onMethodCall() called with method: ${call.method}")
    when (call.method) {
      "startVolumeButtonListener" -> {
        Log.d(logTag, "Handling startVolumeButtonListener")
        volumeButtonHandler?.startListening()
        result.success(null)
      }
      "stopVolumeButtonListener" -> {
        Log.d(logTag, "Handling stopVolumeButtonListener")
        volumeButtonHandler?.stopListening()
        result.success(null)
      }
      "checkForMirroredDisplays" -> {
        Log.d(logTag, "Handling checkForMirroredDisplays")
        mirroredDisplayHandler?.notifyMirroringState()
        result.success(null)
      }
      "preventScreenshots" -> {
        Log.d(logTag, "Handling preventScreenshots")
        // A missing or null enable argument counts as false.
        val enable = call.argument<Boolean>("enable") ?: false
        screenshotHandler?.preventScreenshots(enable)
        result.success(null)
      }
      else -> {
        Log.d(logTag, "Method not implemented: ${call.method}")
        result.notImplemented()
      }
    }
  }
}
