/*
 * Hands Flutter a prebuilt Android view as a platform view; disposal only logs the view's id.
 */
package com.galralio.better_player

import android.view.View

import io.flutter.plugin.platform.PlatformView

internal class BetterPlatformView(private val view: View) : PlatformView {
    override fun getView(): View {
        return view
    }

    override fun dispose() {
        println("ANDROID_LOG: dispose: ${view.id}")
    }
}
