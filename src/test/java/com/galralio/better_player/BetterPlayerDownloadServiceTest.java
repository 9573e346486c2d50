/*
 * Tests the download service through DownloadHost. start() hands the service intent extras, and
 * its broadcasts collect in downloads.broadcasts as Bundles with vodId, state, url, progress and
 * byte counts. Media are served over HTTP from example/media, and waitFor waits up to the given
 * milliseconds for a condition. The tests cover a download that completes under its vod id, extras
 * that must enqueue nothing, and a delete. The host is destroyed after every test.
 */
package com.galralio.better_player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.exoplayer2.offline.DownloadCursor;
import com.google.android.exoplayer2.offline.DownloadManager;

import example.DownloadHost;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.DownloadUtil;

@RunWith(RobolectricTestRunner.class)
public class BetterPlayerDownloadServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final DownloadHost downloads = new DownloadHost(app);

    @After
    public void release() throws ReflectiveOperationException {
        // Runs after every test, including failing ones, so the host is always released.
        downloads.destroy();
    }

    /**
     * Copies the list before iterating, so broadcasts added during the loop cannot break it.
     * Returns one vod id's states in arrival order.
     */
    private List<Integer> statesOf(String vodId) {
        List<Integer> states = new ArrayList<>();
        for (Bundle broadcast : new ArrayList<>(downloads.broadcasts)) {
            if (vodId.equals(broadcast.getString("vodId"))) {
                states.add(broadcast.getInt("state"));
            }
        }
        return states;
    }

    @Test
    public void downloadsUnderTheVodIdAndBroadcastsProgressUntilCompleted() throws Exception {
        String url = DownloadHost.serve(new File("example/media")) + "/video.mp4";
        downloads.start(DownloadHost.downloadExtras(url, "vod-1", ""));
        // Held in the queue, so that the second intent comes while the first download is current.
        DownloadUtil.INSTANCE.getDownloadManager(app).pauseDownloads();
        // State 0, Download.STATE_QUEUED, marks vod-1 as queued before the second intent for the
        // same url is sent.
        assertTrue(downloads.waitFor(5000, () -> downloads.reached("vod-1", 0)));
        downloads.start(DownloadHost.downloadExtras(url, "vod-1", ""));
        // A wait on a condition that never holds acts as a plain 500 ms pause, giving the second
        // intent time to be handled.
        downloads.waitFor(500, () -> false);
        DownloadUtil.INSTANCE.getDownloadManager(app).resumeDownloads();

        // 3 is Download.STATE_COMPLETED.
        assertTrue(downloads.waitFor(10000, () -> downloads.reached("vod-1", 3)));
        List<Integer> states = statesOf("vod-1");
        assertEquals(Integer.valueOf(0), states.get(0));
        // A single queued state shows that the second intent did not enqueue the download again.
        assertEquals(1, states.stream().filter(state -> state == 0).count());
        Bundle last = downloads.broadcasts.get(downloads.broadcasts.size() - 1);
        assertEquals(url, last.getString("url"));
        assertEquals(1.0, last.getDouble("progress"), 0.0);
        // The served file is 6000 bytes, so a complete download shows progress 1.0 and equal byte
        // counts.
        assertEquals(6000L, last.getLong("bytesDownloaded"));
        assertEquals(6000L, last.getLong("totalBytes"));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertFalse(sent.isEmpty());
        // Every intent the app broadcast is restricted to its own package.
        sent.forEach(intent -> assertEquals(app.getPackageName(), intent.getPackage()));
    }

    @Test
    public void incompleteExtrasEnqueueNothingAndOnlyHttpUrlsAreTaken() throws Exception {
        // These extras lack what downloadExtras adds, so nothing is enqueued.
        Bundle partial = new Bundle();
        partial.putString("action", "download");
        partial.putString("url", "http://127.0.0.1:9/video.mp4");
        partial.putString("vodId", "vod-2");
        downloads.start(partial);
        // A delete for a url that was never downloaded broadcasts nothing.
        Bundle delete = new Bundle();
        delete.putString("action", "delete");
        delete.putString("url", "http://127.0.0.1:9/video.mp4");
        downloads.start(delete);
        // An ftp url is refused even with complete extras.
        downloads.start(DownloadHost.downloadExtras("ftp://127.0.0.1/video.mp4", "vod-3", ""));
        downloads.waitFor(500, () -> false);

        DownloadManager manager = DownloadUtil.INSTANCE.getDownloadManager(app);
        // Both the running downloads and the stored index stay empty; try-with-resources closes
        // the cursor.
        assertEquals(0, manager.getCurrentDownloads().size());
        try (DownloadCursor index = manager.getDownloadIndex().getDownloads()) {
            assertEquals(0, index.getCount());
        }
        assertTrue(downloads.broadcasts.isEmpty());
    }

    @Test
    public void deleteRemovesTheDownloadAndBroadcastsItsRemoval() throws Exception {
        String url = DownloadHost.serve(new File("example/media")) + "/video.mp4";
        downloads.start(DownloadHost.downloadExtras(url, "vod-4", ""));
        assertTrue(downloads.waitFor(10000, () -> downloads.reached("vod-4", 3)));

        Bundle delete = new Bundle();
        delete.putString("action", "delete");
        delete.putString("url", url);
        delete.putString("vodId", "vod-4");
        downloads.start(delete);

        // 5 is Download.STATE_REMOVING. The file list empties only after removal finishes, hence
        // the second wait.
        assertTrue(downloads.waitFor(5000, () -> downloads.reached("vod-4", 5)));
        assertTrue(downloads.waitFor(5000, () -> DownloadUtil.INSTANCE.getDownloadedFiles(app).isEmpty()));
    }
}
