/*
 * Bridges any player that implements IGenericPlayerApi into the PlayerAdapterHandler framework.
 * Queries for name, version, capabilities, position, duration and bitrate are forwarded to that
 * player. attachPlayer stores the player only after the type check passes, and detachPlayer clears
 * it. While no player is attached, every getter falls back to a fixed default. The SmartLib
 * singleton hooks register this adapter with PlayerAdapterRegistry and unregister it again.
 */
package tv.zenmetor.smartlib.player

import com.hippo.quickjs.android.JSObject
import com.hippo.quickjs.android.JSValue

import playerref.PlayerReference

import tv.zenmetor.motorjs.QuickJSUtils
import tv.zenmetor.smartlib.engine.CoreEngine
import tv.zenmetor.smartlib.engine.manager.LoggerManager
import tv.zenmetor.smartlib.engine.player.PlayerAdapterHandler

class GenericPlayerAdapter : PlayerAdapterHandler() {

    private var iPlayer : IGenericPlayerApi? = null
    private var player : PlayerReference? = null

    companion object {
        private const val TAG = "BpkGenericPlayerAdapter"
    }

    /**
     * Only the player's type decides the result; the listener is not consulted.
     */
    override fun checkPlayer(player: Any, listener: Any?): Boolean {
        return player is IGenericPlayerApi
    }

    override fun attachPlayer(
        adapter: JSObject,
        player: Any,
        listener: Any?,
    ): Boolean {

        // Rejecting before super.attachPlayer leaves the handler's state untouched when the player
        // has the wrong type.
        if (!checkPlayer(player, listener)) {
            return false
        }

        super.attachPlayer(adapter, player, listener)

        this.iPlayer = player as IGenericPlayerApi // Used to call player methods
        return true
    }

    override fun detachPlayer() {
        // Cleared before the base detach, so from then on the getters return their defaults.
        iPlayer = null;
        super.detachPlayer()
    }

    override fun initSessionPlayerObjects() {
        // Nothing to initialize
    }

    override fun releaseSessionPlayerObjects() {
        // Nothing to release
    }

    override fun attachPlayerFromSmartLibSingleton() {
        LoggerManager
            .getInstance()
            .printDebugLogs(
                TAG,
                "Attaching generic player to SmartLib singleton"
            )
        PlayerAdapterRegistry.getInstance().injectPlayerAdapter(this)
    }

    override fun detachPlayerFromSmartLibSingleton() {
        LoggerManager
            .getInstance()
            .printDebugLogs(
                TAG,
                "Detaching generic player from SmartLib singleton"
            )
        PlayerAdapterRegistry.getInstance().removePlayerAdapter(this)
    }

    override fun getName(): String {
        return iPlayer?.getPlayerName() ?: "Generic"
    }

    override fun getVersion(): String {
        return iPlayer?.getVersion() ?: "0"
    }

    override fun getCapabilities(): JSValue {
        val ctx = CoreEngine.getInstance().jsContext
        val jsCapabilities = ctx.createJSObject()
        jsCapabilities.setProperty(
            "adTracking",
            ctx.createJSBoolean(false)
        )

        // If the player supplies capabilities that convert to a JS object, that object is returned
        // as it is, without the adTracking=false entry set above. Otherwise the default object is
        // returned.
        iPlayer?.getCapabilities()?.let {
            QuickJSUtils.toJS(ctx, it).cast(JSObject::class.java)?.also { capabilities ->
                return capabilities;
            }
        }
        return jsCapabilities
    }

    override fun getPosition(): Double {
        return iPlayer?.getCurrentPosition() ?: 0.0
    }

    override fun getDuration(): Double {
        return iPlayer?.getTotalDuration() ?: 0.0
    }

    override fun getBitrate(): Int {
        // -1 is returned when no player is attached or the player reports no bitrate.
        return iPlayer?.getCurrentBitrate() ?: -1
    }

}
