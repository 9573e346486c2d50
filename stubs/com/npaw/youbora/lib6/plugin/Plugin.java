// Stand-in for the NPAW (Youbora) analytics SDK, which no registry here serves: a small working
// replacement with only the members called here, under the names that they are called by.
package com.npaw.youbora.lib6.plugin;

import android.content.Context;

import com.npaw.youbora.lib6.YouboraLog;

import adapter.AdapterBase;

public class Plugin {
    private final Options options;
    private Session session;

    public Plugin(Options options) {
        this.options = options;
    }

    /** The context is not read. */
    public Plugin(Options options, Context context) {
        this(options);
    }

    public Options getOptions() {
        return options;
    }

    /** Sets the ads adapter; null means none. */
    public void J4(AdapterBase adsAdapter) {
        YouboraLog.report("ads adapter " + (adsAdapter == null ? "none" : adsAdapter.getPlayerName()));
    }

    /** Sets the player adapter, which then reports its events through this plugin. */
    public void K4(AdapterBase adapter) {
        adapter.setPlugin(this);
        YouboraLog.report("adapter " + adapter.getPlayerName());
    }

    /** Reports the start of a view for the account in the options. */
    public void s0() {
        YouboraLog.report("init account " + options.getAccountCode());
    }

    public Session A2() {
        if (session == null) {
            session = new Session();
        }
        return session;
    }
}
