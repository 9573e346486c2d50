// Stand-in for the NPAW (Youbora) analytics SDK, which no registry here serves: a small working
// replacement with only the members called here, under the names that they are called by.
package com.npaw.youbora.lib6.plugin;

import com.npaw.youbora.lib6.YouboraLog;

import java.util.Map;

/** The session object that Plugin.A2 returns: screens, custom events and the session's end. */
public final class Session {
    Session() {
    }

    public void trackScreen(String screenName) {
        YouboraLog.report("screen " + screenName);
    }

    public void trackScreenWithDimensions(String screenName, Map<String, String> dimensions) {
        YouboraLog.report("screen " + screenName + " " + dimensions);
    }

    public void sendEvent(String eventName, Map<String, String> dimensions, Map<String, Double> values) {
        YouboraLog.report("session event " + eventName + " " + dimensions + " " + values);
    }

    public void finish() {
        YouboraLog.report("session end");
    }
}
