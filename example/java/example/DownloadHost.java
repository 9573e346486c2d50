package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.os.Looper;

import com.galralio.better_player.BetterPlayerDownloadService;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.DownloadService;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import unnamed.DownloadUtil;

/**
 * Plays Android for the download service: a validated network, the service started with each
 * intent, the intents that the service sends to itself handed back to it, and the progress
 * broadcasts that it sends, kept in order.
 */
public final class DownloadHost {
    public static final String PROGRESS_ACTION = "com.example.better_player.DOWNLOAD_PROGRESS";

    public final List<Bundle> broadcasts = Collections.synchronizedList(new ArrayList<>());
    private final Application app;
    private ServiceController<BetterPlayerDownloadService> service;

    public DownloadHost(Application app) {
        this.app = app;
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getExtras());
            }
        }, new IntentFilter(PROGRESS_ACTION), Context.RECEIVER_NOT_EXPORTED);
    }

    /** Extras of a download intent with every extra that the service requires. */
    public static Bundle downloadExtras(String url, String vodId, String drmType) {
        Bundle extras = new Bundle();
        extras.putString("action", "download");
        extras.putString("url", url);
        extras.putString("vodId", vodId);
        extras.putSerializable("drmHeader", new java.util.HashMap<String, String>());
        extras.putString("drmType", drmType);
        extras.putString("imageUrl", url + ".png");
        extras.putString("vodTitle", "Title of " + vodId);
        extras.putString("offlineDuration", "48");
        return extras;
    }

    /** Whether a broadcast has said that the download of vodId reached state. */
    public boolean reached(String vodId, int state) {
        synchronized (broadcasts) {
            return broadcasts.stream().anyMatch(b -> vodId.equals(b.getString("vodId")) && b.getInt("state") == state);
        }
    }

    /** Starts the service with these extras; the first start creates it. */
    public void start(Bundle extras) {
        Intent intent = new Intent(app, BetterPlayerDownloadService.class).putExtras(extras);
        if (service == null) {
            service = Robolectric.buildService(BetterPlayerDownloadService.class, intent).create();
        }
        service.withIntent(intent).startCommand(0, 1);
    }

    /** Runs what is due on the main thread and hands the service the intents sent to it. */
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent next; service != null && (next = shadowOf(app).getNextStartedService()) != null; ) {
            service.withIntent(next).startCommand(0, 1);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Settles until done answers true or timeoutMs have passed; answers done. */
    public boolean waitFor(long timeoutMs, BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + timeoutMs;
        settle();
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            settle();
        }
        return done.getAsBoolean();
    }

    /**
     * Destroys the service, then releases the process-wide download manager and cache, so that
     * the next application of the same process starts without them.
     */
    public void destroy() throws ReflectiveOperationException {
        if (service != null) {
            service.destroy();
            service = null;
        }
        Field manager = DownloadUtil.class.getDeclaredField("downloadManager");
        Field cache = DownloadUtil.class.getDeclaredField("downloadCache");
        Field helpers = DownloadService.class.getDeclaredField("downloadManagerHelpers");
        manager.setAccessible(true);
        cache.setAccessible(true);
        helpers.setAccessible(true);
        if (manager.get(null) != null) {
            ((DownloadManager) manager.get(null)).release();
        }
        if (cache.get(null) != null) {
            ((SimpleCache) cache.get(null)).release();
        }
        manager.set(null, null);
        cache.set(null, null);
        ((Map<?, ?>) helpers.get(null)).clear();
    }

    /** Serves the files of dir over HTTP on this machine; answers the server's address. */
    public static String serve(File dir) throws java.io.IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            File file = new File(dir, exchange.getRequestURI().getPath());
            if (file.isFile()) {
                exchange.sendResponseHeaders(200, file.length());
                try (OutputStream body = exchange.getResponseBody()) {
                    Files.copy(file.toPath(), body);
                }
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }
}
