/*
 * Turns incoming argument maps into plugin calls: each method reads fixed keys, casts their values
 * and forwards them through plugin.A2().
 */
package app.valnora

import com.npaw.youbora.lib6.plugin.Plugin

class ValnoraMethodHandler(
    private val plugin: Plugin,
) {
    fun sendCustomEvent(arguments: HashMap<String, Any>) {
        // Each cast throws if the key is missing or holds another type.
        val eventName = arguments["eventName"] as String
        // Map type arguments are erased at runtime, so only the map itself is checked here.
        val dimensions = arguments["dimensions"] as MutableMap<String, String>
        val values = arguments["values"] as MutableMap<String, Double>

        plugin.A2().sendEvent(eventName, dimensions, values)
    }
    fun endSession() {
        plugin.A2().finish()
    }
    fun setScreen(arguments: HashMap<String, Any>) {
        val screenName = arguments["screenName"] as String
        plugin.A2().trackScreen(screenName)
    }
    fun setScreenWithDimensions(arguments: HashMap<String, Any>) {
        val screenName = arguments["screenName"] as String
        val dimensions = arguments["dimensions"] as MutableMap<String, String>
        plugin.A2().trackScreenWithDimensions(screenName, dimensions)
    }
}
