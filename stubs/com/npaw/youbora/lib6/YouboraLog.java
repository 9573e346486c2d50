// Stand-in for the NPAW (Youbora) analytics SDK, which no registry here serves: a small working
// replacement with only the members called here, under the names that they are called by.
package com.npaw.youbora.lib6;

import android.util.Log;

/**
 * Where the stand-in reports what reached it: one line under the tag Youbora for each option,
 * event and setting, whatever the debug level.
 */
public final class YouboraLog {
    public enum Level { VERBOSE, DEBUG, NOTICE, WARNING, ERROR, SILENT }

    private YouboraLog() {
    }

    public static void setDebugLevel(Level level) {
        report("debug level " + level);
    }

    public static void report(String message) {
        Log.i("Youbora", message);
    }
}
