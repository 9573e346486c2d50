/*
 * Reports playback to the plugin through AdapterBase overrides. The caller pushes the player
 * version and playhead time in through the two setters, and the matching getters read them back.
 * The options value and the ping time are looked up on the attached plugin's options on every
 * call.
 */
package app.valnora;

import com.npaw.youbora.lib6.plugin.Options;
import com.npaw.youbora.lib6.plugin.Plugin;

import java.util.Objects;

import adapter.AdapterBase;

/**
 * Adapter that reports playback of the Flutter video_player package.
 */

public final class FlutterVideoPlayerAdapter extends AdapterBase {

    private String playerVersion = "";
    private double playerTime = 0.0;

    public FlutterVideoPlayerAdapter() {
        // Passes null up to AdapterBase, so no player object is held here; version and time come
        // only from the setters.
        super(null);
    }

    @Override
    public String getPlayerName() {
        return "flutter-video_player-android";
    }

    @Override
    public String getPlayerVersion() {
        return this.playerVersion;
    }

    @Override
    public Double getPlayerTime() {
        return this.playerTime;
    }

    @Override
    public String getOptionsValue() {
        Plugin valnora = this.getPlugin();
        // Returns null when no plugin is attached or the plugin has no options, instead of
        // failing.
        if (valnora != null) {
            Options options = valnora.getOptions();
            if (options != null) {
                return options.z0();
            }
        }
        return null;
    }

    @Override
    public String getPluginVersion() {
        return "1.1.0-flutter-video_player";
    }

    public final void setPlayerVersion(String playerVersion) {
        // Together with the field's initial value, rejecting null means getPlayerVersion never
        // returns null.
        Objects.requireNonNull(playerVersion, "playerVersion");

        this.playerVersion = playerVersion;
    }

    public final void setPlayerTime(double playerTime) {
        // Stored as given, with no range check; getPlayerTime reports 0.0 until this is first
        // called.
        this.playerTime = playerTime;
    }

    @Override
    public Long getPingTime() {
        Plugin valnora = this.getPlugin();
        if (valnora != null) {
            Options options = valnora.getOptions();
            if (options != null) {
                return options.B();
            }
        }

        return null;
    }
}
