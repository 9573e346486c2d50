/*
 * Reports to Dart, over the given method channel, whether any display other than the default one
 * carries the presentation flag. start must come before stop, because start fetches the
 * DisplayManager and creates the listener that stop unregisters. Every add, remove or change event
 * triggers a fresh check of all current displays.
 */
package app.mirror

import android.content.Context
import android.hardware.display.DisplayManager
import android.util.Log
import android.view.Display

import io.flutter.plugin.common.MethodChannel

/** Listens for changes in mirroring state inside the android system */
class ScreenMirrorListener(
    private val context: Context,
    private val methodChannel: MethodChannel
) : Cleanable {
    private lateinit var displayManager: DisplayManager
    private lateinit var displayListener: DisplayManager.DisplayListener
    private val logTag = "ScreenMirrorListener"

    private fun registerListener() {
        displayListener = object : DisplayManager.DisplayListener {
            override fun onDisplayAdded(displayId: Int) {
                notifyMirroringState()
            }

            // A removal reports the state of the displays that remain.
            override fun onDisplayRemoved(displayId: Int) {
                notifyMirroringState()
            }

            override fun onDisplayChanged(displayId: Int) {
                notifyMirroringState()
            }
        }

        // With a null handler, callbacks are delivered on the looper of the thread that calls
        // start.
        displayManager.registerDisplayListener(displayListener, null)
    }

    override fun stop() {
        displayManager.unregisterDisplayListener(displayListener)
    }

    override fun start() {
        displayManager = context.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
        registerListener()
    }

    fun notifyMirroringState() {
        val displays = displayManager.displays
        // A display counts only if it is not the default display and has FLAG_PRESENTATION set;
        // for example, the built-in screen plus one presentation display gives true.
        val mirroringActive = displays.any { it.displayId != Display.DEFAULT_DISPLAY && it.flags and Display.FLAG_PRESENTATION != 0 }
        Log.d(logTag, "Mirroring detected: $mirroringActive")
        methodChannel.invokeMethod("onMirroringChanged", mirroringActive)
    }
}
