// Stand-in for the NPAW (Youbora) analytics SDK, which no registry here serves: a small working
// replacement with only the members called here, under the names that they are called by.
package adapter;

import com.npaw.youbora.lib6.YouboraLog;
import com.npaw.youbora.lib6.plugin.Plugin;

import java.util.Map;

/**
 * The player adapter: each event method reports the event with the playhead. start also reports
 * the player, the plugin version, the rendition and the throughput, from the getters that a
 * subclass overrides.
 */
public class AdapterBase {
    private Plugin plugin;

    /** The player object is not read. */
    public AdapterBase(Object player) {
    }

    public Plugin getPlugin() {
        return plugin;
    }

    public void setPlugin(Plugin plugin) {
        this.plugin = plugin;
    }

    public String getPlayerName() {
        return null;
    }

    public String getPlayerVersion() {
        return null;
    }

    public Double getPlayerTime() {
        return null;
    }

    public String getOptionsValue() {
        return null;
    }

    public String getPluginVersion() {
        return null;
    }

    public Long getPingTime() {
        return null;
    }

    /** start */
    public void r() {
        fire("start player " + getPlayerName() + " " + getPlayerVersion() + " plugin " + getPluginVersion()
                + " rendition " + getOptionsValue() + " throughput " + getPingTime());
    }

    /** join */
    public void k() {
        fire("join");
    }

    /** pause */
    public void m() {
        fire("pause");
    }

    /** resume */
    public void o() {
        fire("resume");
    }

    /** buffer begin */
    public void d() {
        fire("buffer begin");
    }

    /** buffer end */
    public void g() {
        fire("buffer end");
    }

    /** seek begin */
    public void V() {
        fire("seek begin");
    }

    /** seek end */
    public void Y() {
        fire("seek end");
    }

    /** stop */
    public void u() {
        fire("stop");
    }

    /** error */
    public void h(String code, String message, String metadata, Exception exception) {
        fire("error " + code + " " + message);
    }

    /** custom video event */
    public void T(String eventName, Map<String, String> dimensions, Map<String, Double> values) {
        fire("video event " + eventName + " " + dimensions + " " + values);
    }

    private void fire(String event) {
        YouboraLog.report(event + " at " + getPlayerTime());
    }
}
