// Stand-in for the Google Cast SDK, which no registry here serves: a Cast device is a device
// host, so this plays one. Only the members called here.
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.util.Log;

import androidx.mediarouter.media.MediaRouter;

import java.util.ArrayList;
import java.util.List;

/** One context for the application, with the session manager that follows its media router. */
public final class CastContext {
    private static CastContext instance;

    private final Context context;
    private final SessionManager sessionManager;
    private final List<CastStateListener> castStateListeners = new ArrayList<>();

    private CastContext(Context context) {
        this.context = context;
        sessionManager = new SessionManager(this, MediaRouter.getInstance(context));
    }

    public static synchronized CastContext getSharedInstance(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application) {
            instance = new CastContext(application);
        }
        return instance;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    public void setReceiverApplicationId(String applicationId) {
        Log.i("CastDevice", "receiver application: " + applicationId);
    }

    public void addCastStateListener(CastStateListener listener) {
        castStateListeners.add(listener);
    }

    public void removeCastStateListener(CastStateListener listener) {
        castStateListeners.remove(listener);
    }

    void notifyCastState(int state) {
        for (CastStateListener listener : new ArrayList<>(castStateListeners)) {
            listener.onCastStateChanged(state);
        }
    }
}
