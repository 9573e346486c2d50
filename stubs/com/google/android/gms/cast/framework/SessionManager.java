// Stand-in for the Google Cast SDK, which no registry here serves: a Cast device is a device
// host, so this plays one. Only the members called here.
package com.google.android.gms.cast.framework;

import android.util.Log;

import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.CastDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts a session on the device of each route that the router selects. suspendCurrentSession lets
 * a host or a test play a dropped connection.
 */
public final class SessionManager {
    private static final int CAST_STATE_NOT_CONNECTED = 2;
    private static final int CAST_STATE_CONNECTED = 4;

    private final CastContext castContext;
    private final List<SessionManagerListener<CastSession>> listeners = new ArrayList<>();
    private CastSession currentSession;
    private int sessionCount;

    SessionManager(CastContext castContext, MediaRouter router) {
        this.castContext = castContext;
        router.addCallback(new MediaRouteSelector.Builder().build(), new MediaRouter.Callback() {
            @Override
            public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route) {
                CastDevice device = CastDevice.getFromBundle(route.getExtras());
                if (device != null) {
                    startSession(device);
                }
            }
        }, 0);
    }

    /**
     * The session class is ignored and every listener is cast to a CastSession listener, whereas
     * the Cast SDK delivers only sessions of the class given.
     */
    @SuppressWarnings("unchecked")
    public <T> void addSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
        listeners.add((SessionManagerListener<CastSession>) listener);
    }

    public <T> void removeSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
        listeners.remove(listener);
    }

    public CastSession getCurrentCastSession() {
        return currentSession;
    }

    public void endCurrentSession(boolean stopCasting) {
        CastSession session = currentSession;
        if (session == null) {
            return;
        }
        forEachListener(listener -> listener.onSessionEnding(session));
        currentSession = null;
        Log.i("CastDevice", "session ended on " + session.getCastDevice().getDeviceId()
                + (stopCasting ? ", receiver application stopped" : ""));
        forEachListener(listener -> listener.onSessionEnded(session, 0));
        castContext.notifyCastState(CAST_STATE_NOT_CONNECTED);
    }

    public void suspendCurrentSession(int reason) {
        CastSession session = currentSession;
        if (session != null) {
            forEachListener(listener -> listener.onSessionSuspended(session, reason));
        }
    }

    private void startSession(CastDevice device) {
        CastSession session = new CastSession(device);
        forEachListener(listener -> listener.onSessionStarting(session));
        currentSession = session;
        String sessionId = "session-" + ++sessionCount;
        Log.i("CastDevice", sessionId + " started on " + device.getDeviceId());
        forEachListener(listener -> listener.onSessionStarted(session, sessionId));
        castContext.notifyCastState(CAST_STATE_CONNECTED);
    }

    private void forEachListener(java.util.function.Consumer<SessionManagerListener<CastSession>> action) {
        new ArrayList<>(listeners).forEach(action);
    }
}
