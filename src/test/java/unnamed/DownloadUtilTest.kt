/*
 * Tests DownloadUtil and HlsUtil against media served over HTTP. Files are downloaded through the
 * service via DownloadHost, waiting until each completes. The tests then check the download
 * listing, the media sources built per url, the mapping of DRM types, and reading DRM data from
 * HLS playlists. media holds the base url of the example/media server, and the host is destroyed
 * after each test.
 */
package unnamed

import android.net.Uri
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import example.DownloadHost
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DownloadUtilTest {
    private val app = RuntimeEnvironment.getApplication()
    private val downloads = DownloadHost(app)
    private val media = DownloadHost.serve(File("example/media"))

    @After
    fun release() = downloads.destroy()

    /**
     * Starts the download and waits up to ten seconds for its completed broadcast, failing the
     * test otherwise.
     */
    private fun download(file: String, vodId: String, drmType: String = "") {
        downloads.start(DownloadHost.downloadExtras("$media/$file", vodId, drmType))
        assertTrue(downloads.waitFor(10000) { downloads.reached(vodId, Download.STATE_COMPLETED) })
    }

    /**
     * Looks the url up among the download manager's downloads; a url that was never downloaded
     * yields null.
     */
    private fun mediaSource(file: String) =
        DownloadUtil.createMediaSource("$media/$file", DownloadUtil.getDownloadManager(app), app)

    @Test
    fun listsCompletedDownloadsAndGivesThemMediaSourcesByUri() {
        download("video.mp4", "vod-1")
        download("master.m3u8", "vod-2")

        // Sorting by vodId keeps the indexes below fixed whatever order the listing comes in.
        val files = DownloadUtil.getDownloadedFiles(app).sortedBy { it["vodId"] as String }
        // downloadSize is the byte count in MiB, 6000 / 1024 / 1024, about 0.00572. The image url
        // is the manifest url with .png appended.
        assertEquals(
            mapOf(
                "manifestUrl" to "$media/video.mp4", "imageUrl" to "$media/video.mp4.png", "vodId" to "vod-1",
                "vodTitle" to "Title of vod-1", "state" to Download.STATE_COMPLETED,
                "downloadSize" to 6000 / 1024.0 / 1024.0, "offlineDuration" to "48"
            ),
            files[0]
        )
        assertEquals("vod-2", files[1]["vodId"])
        // A .mp4 gives a progressive source and a .m3u8 gives an HLS source.
        assertTrue(mediaSource("video.mp4") is ProgressiveMediaSource)
        assertTrue(mediaSource("master.m3u8") is HlsMediaSource)
        assertNull(mediaSource("unknown.mp4"))
    }

    @Test
    fun drmTypesMapToSchemesAndAnUnknownOneThrows() {
        download("video.mp4", "vod-3", "DrmType.widevine")
        assertNotNull(mediaSource("video.mp4"))

        // The Widevine download is removed first, and the same url is then downloaded again under
        // the fairplay type.
        DownloadUtil.removeDownload(app, "$media/video.mp4", "vod-3")
        assertTrue(downloads.waitFor(5000) { downloads.reached("vod-3", Download.STATE_REMOVING) })
        download("video.mp4", "vod-4", "DrmType.fairplay")
        // With the fairplay type stored, building a source throws IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { mediaSource("video.mp4") }
    }

    @Test
    fun loadDrmInfoReadsInitDataFromTheFirstVariantAndMakesAFormatOnlyForAMasterPlaylist() = runBlocking {
        val hls = DownloadHost.serve(File("src/test/resources/hls"))
        val dataSource = DefaultHttpDataSource.Factory().createDataSource()

        // A playlist without DRM gives neither init data nor a format.
        val plain = HlsUtil.loadDrmInfo(dataSource, Uri.parse("$media/master.m3u8"))
        assertNull(plain.drmInitData)
        assertNull(plain.format)

        // This local media shadows the server-url property from here on; the $media above still
        // refers to the property. A media playlist yields Widevine init data but no format.
        val media = HlsUtil.loadDrmInfo(dataSource, Uri.parse("$hls/drm-media.m3u8"))
        assertTrue(media.manifest is HlsMediaPlaylist)
        assertTrue(media.drmInitData!!.get(0).matches(C.WIDEVINE_UUID))
        assertNull(media.format)

        // A master playlist yields a format carrying the same init data, with height 360 taken
        // from its first variant.
        val master = HlsUtil.loadDrmInfo(dataSource, Uri.parse("$hls/drm-master.m3u8"))
        assertEquals(master.drmInitData, master.format!!.drmInitData)
        assertEquals(360, master.format!!.height)
    }
}
