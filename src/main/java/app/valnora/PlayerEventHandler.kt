/*
 * Turns decoded channel arguments into calls on one FlutterVideoPlayerAdapter bound to the given
 * Plugin. Each public method reads its values from the map, if it takes one, and forwards them in
 * a single adapter call. Only initAdapter passes the adapter itself to the plugin.
 */
package app.valnora

import com.npaw.youbora.lib6.plugin.Plugin

class PlayerEventHandler(private val plugin : Plugin) {
    /**
     * One adapter per handler, so every event method and initAdapter use the same instance.
     */
    private val adapter = FlutterVideoPlayerAdapter()

    init {
        plugin.J4(null)
    }

    fun sendCustomEvent(arguments: HashMap<String, Any>) {
        val eventName : String = arguments["eventName"] as String
        val dimensions : MutableMap<String, String> = arguments["dimensions"] as MutableMap<String, String>
        val values : MutableMap<String, Double> = arguments["values"] as MutableMap<String, Double>
        return adapter.T(eventName, dimensions, values)
    }

    fun bufferBegin() {
        return adapter.d()
    }

    fun bufferEnd() {
        return adapter.g()
    }

    fun sendError(arguments: HashMap<String, Any>) {
        val errorDescription : String = arguments["errorDescription"] as String
        // Only the description is forwarded; the other three arguments are always null.
        return adapter.h(null, errorDescription, null, null)
    }

    fun initAdapter() {
        plugin.K4(adapter)
        plugin.s0()
    }

    fun joinPlayback() {
        return adapter.k()
    }

    fun pausePlayback() {
        return adapter.m()
    }

    fun resumePlayback() {
        return adapter.o()
    }

    fun beginSeek() {
        return adapter.V()
    }

    fun endSeek() {
        return adapter.Y()
    }

    fun startPlayback() {
        return adapter.r()
    }

    fun stopPlayback() {
        return adapter.u()
    }

    fun applyPlayerVersion(arguments : HashMap<String, Any>) {
        val playerVersion = arguments["playerVersion"] as String
        adapter.setPlayerVersion(playerVersion)
    }

    fun applyPosition(arguments : HashMap<String, Any>) {
        // Dart doubles arrive as Double, so 12.5 passes, while an integer such as 12 fails this
        // cast and throws.
        val position = arguments["position"] as Double
        adapter.setPlayerTime(position)
    }
}
