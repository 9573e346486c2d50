// Stand-in for androidx.mediarouter, which no registry here serves; it plays the device host of
// the Cast stand-in beside it. Only the members called here, and addRoute, through which a host
// or a test makes a route appear.
package androidx.mediarouter.media;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/** One router for the application; it offers every route to every callback. */
public final class MediaRouter {
    public static final int CALLBACK_FLAG_PERFORM_ACTIVE_SCAN = 1;
    private static MediaRouter instance;

    private final Context context;
    private final List<RouteInfo> routes = new ArrayList<>();
    private final List<Callback> callbacks = new ArrayList<>();

    public static synchronized MediaRouter getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application) {
            instance = new MediaRouter(application);
        }
        return instance;
    }

    private MediaRouter(Context context) {
        this.context = context;
    }

    public List<RouteInfo> getRoutes() {
        return new ArrayList<>(routes);
    }

    /**
     * The selector and flags are ignored, so every callback hears about every route; in androidx
     * the selector filters which routes a callback is told about, and adding an already registered
     * callback updates its entry instead of adding it a second time.
     */
    public void addCallback(MediaRouteSelector selector, Callback callback, int flags) {
        callbacks.add(callback);
    }

    public void removeCallback(Callback callback) {
        callbacks.remove(callback);
    }

    /**
     * No selected route is kept and no onRouteUnselected goes to the callbacks, unlike androidx,
     * which records the selection and unselects the previous route.
     */
    public void selectRoute(RouteInfo route) {
        Log.i("CastDevice", "route selected: " + route.getName());
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onRouteSelected(this, route);
        }
    }

    public void addRoute(RouteInfo route) {
        routes.add(route);
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onRouteAdded(this, route);
        }
    }

    public static final class RouteInfo {
        public static final int CONNECTION_STATE_DISCONNECTED = 0;
        public static final int CONNECTION_STATE_CONNECTING = 1;

        private final String name;
        private final Bundle extras;
        private final int connectionState;

        public RouteInfo(String name, Bundle extras, int connectionState) {
            this.name = name;
            this.extras = extras;
            this.connectionState = connectionState;
        }

        public String getName() {
            return name;
        }

        public Bundle getExtras() {
            return extras;
        }

        public int getConnectionState() {
            return connectionState;
        }
    }

    public abstract static class Callback {
        public void onRouteAdded(MediaRouter router, RouteInfo route) {
        }

        public void onRouteRemoved(MediaRouter router, RouteInfo route) {
        }

        public void onRouteChanged(MediaRouter router, RouteInfo route) {
        }

        public void onRouteSelected(MediaRouter router, RouteInfo route) {
        }
    }
}
