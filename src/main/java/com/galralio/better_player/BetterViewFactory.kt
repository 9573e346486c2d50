/*
 * Builds the platform view that shows a player's texture view inside Flutter. create reads
 * textureId from the creation arguments and looks the player up in the shared map by that id. It
 * then moves the player's texture view into a fresh hardware-layered LinearLayout and wraps the
 * layout in BetterPlatformView. The map belongs to the caller and is only read here.
 */
package com.galralio.better_player

import android.content.Context
import android.util.LongSparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

internal class BetterViewFactory(private val videoPlayers: LongSparseArray<BetterPlayer>) : PlatformViewFactory(StandardMessageCodec.INSTANCE) {

    override fun create(context: Context, viewId: Int, args: Any?): PlatformView {
        val layout = LinearLayout(context)
        val creationParams = args as Map<String?, Any?>?
        val textureId = creationParams!!["textureId"] as Int

        // The Int id from the arguments is widened to Long because the map is keyed by Long.
        val betterPlayer = videoPlayers[textureId.toLong()]
        val textureView = betterPlayer.getGetTextureView()

        // The texture view can only have one parent, so detach it from any previous layout
        if (textureView.parent != null) {
            (textureView.parent as ViewGroup).removeView(textureView)
        }
        
        layout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        
        layout.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        layout.addView(textureView)
        println("ANDROID_LOG: textureView")

        return BetterPlatformView(layout)
    }
}
