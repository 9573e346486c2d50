/*
 * Manages offline downloads for ExoPlayer through a lazily created DownloadManager and SimpleCache
 * that every call shares. It finds stored download requests by URI, sends removals through
 * BetterPlayerDownloadService and lists downloads for the caller. createMediaSource rebuilds
 * playback for a completed download from the DRM settings stored as JSON in the request data, and
 * serves media from the download cache. The cache must exist before createMediaSource runs; it is
 * created on the first getDownloadManager or getDownloadCache call. Creation and removal are
 * synchronized on this object.
 */
package unnamed

import android.content.Context
import android.util.Log

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.database.DatabaseProvider
import com.google.android.exoplayer2.database.DefaultDatabaseProvider
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager
import com.google.android.exoplayer2.drm.DrmSessionManager
import com.google.android.exoplayer2.drm.FrameworkMediaDrm
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.offline.DownloadRequest
import com.google.android.exoplayer2.offline.DownloadService
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.galralio.better_player.BetterPlayerDownloadService

import java.io.File
import java.io.IOException
import java.lang.reflect.Type
import java.util.concurrent.Executors

object DownloadUtil {

    /**
     * Both are created once on first use and then kept; the manager holds the same cache instance.
     */
    private var downloadManager: DownloadManager? = null
    private var downloadCache: Cache? = null

    private fun createDataSourceFactory(
        context: Context
    ): DefaultDataSource.Factory {
        // DefaultDataSource reads local URIs itself and passes network URIs to the HTTP factory,
        // which sends the fixed user agent.
        return DefaultDataSource.Factory(
            context,
            DefaultHttpDataSource.Factory().setUserAgent("SampleApp-exoPlayer2")
        )
    }

    private fun getDownloadDirectory(context: Context): File {
        // getExternalFilesDir returns null when external storage is unavailable, so app-internal
        // storage is used instead.
        return context.getExternalFilesDir(null) ?: context.filesDir
    }

    /**
     * id is compared with each download request's URI string, not with its request id. The first
     * match wins and null means no match. When state is given, only downloads in that state are
     * scanned.
     */
    private fun findDownloadRequest(
        id: String,
        downloadManager: DownloadManager,
        state: Int? = null
    ): DownloadRequest? {
        val cursor = if (state != null) downloadManager.downloadIndex.getDownloads(state) else downloadManager.downloadIndex.getDownloads()
        var request: DownloadRequest? = null
        while (cursor.moveToNext()) {
            val download = cursor.download
            if (id == download.request.uri.toString()) {
                request = download.request
                break
            }
        }
        cursor.close()
        return request
    }

    /**
     * Returns true once the removal intent is sent without an exception, which does not confirm
     * that a download with that id existed. The false argument asks for a non-foreground service
     * start.
     */
    private fun requestRemoval(
        context: Context,
        id: String
    ): Boolean {
        return try {
            DownloadService.sendRemoveDownload(
                context,
                BetterPlayerDownloadService::class.java,
                id, false
            )
            true
        } catch (e: IllegalStateException) {
            Log.e("DownloadUtil", "Failed to request removal via DownloadService for id: $id", e)
            false
        } catch (e: Exception) {
            Log.e("DownloadUtil", "Unexpected error while requesting removal for id: $id", e)
            false
        }
    }

    fun createMediaSource(
        uri: String, downloadManager: DownloadManager, context: Context
    ): MediaSource? {
        // Only completed downloads qualify; a download in any other state yields null.
        val downloadRequest = findDownloadRequest(uri, downloadManager, Download.STATE_COMPLETED) ?: return null

        val licenseUrl: String?
        val drmScheme: String?
        val drmHeaders: Map<String, String>

        // The request data must be a JSON object. licenseUrl and drmType may be absent, but
        // drmHeaders must be present as an object for the map cast to succeed.
        val decoded = downloadRequest.data.toString(Charsets.UTF_8)
        val gson = Gson()
        val drmInfo = gson.fromJson(
            decoded,
            Map::class.java
        ) as Map<String, Any>
        licenseUrl = drmInfo["licenseUrl"] as String?
        drmScheme = drmInfo["drmType"] as String?
        drmHeaders = drmInfo["drmHeaders"] as Map<String, String>

        // Example: drmType "DrmType.widevine" selects C.WIDEVINE_UUID. A null or empty drmType
        // means no DRM, and any other string throws IllegalArgumentException.
        val drmSchemeUuid = if (!drmScheme.isNullOrEmpty()) when (drmScheme) {
            "DrmType.clearkey" -> C.CLEARKEY_UUID
            "DrmType.widevine" -> C.WIDEVINE_UUID
            "DrmType.playready" -> C.PLAYREADY_UUID
            else -> throw IllegalArgumentException("Unsupported DRM scheme: $drmScheme")
        } else null

        // This is a read-only view of the download cache. The null write sink keeps upstream reads
        // out of the cache, FLAG_BLOCK_ON_CACHE waits while another reader holds a span, and
        // FLAG_IGNORE_CACHE_ON_ERROR falls back to the upstream factory on cache read errors.
        val dataSourceFactory: CacheDataSource.Factory =
            CacheDataSource.Factory()
            .setCache(downloadCache!!)
            .setUpstreamDataSourceFactory(createDataSourceFactory(context))
            .setCacheWriteDataSinkFactory(null)
            .setFlags(CacheDataSource.FLAG_BLOCK_ON_CACHE or CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)

        // The callback is built even without DRM but is used only when a DRM session manager is
        // created below. Each stored header is added to key requests.
        val drmCallback = HttpMediaDrmCallback(
            licenseUrl, DefaultHttpDataSource.Factory()
        ).apply { drmHeaders.forEach {
            setKeyRequestProperty(it.key, it.value) } }
        val drmSessionManager: DrmSessionManager? = if (
            !drmScheme.isNullOrEmpty() && drmSchemeUuid != null
        ) {
            DefaultDrmSessionManager.Builder()
                .setUuidAndExoMediaDrmProvider(drmSchemeUuid, FrameworkMediaDrm.DEFAULT_PROVIDER)
                .setMultiSession(false)
                .build(drmCallback).also {
                    // MODE_PLAYBACK with the stored keySetId makes the session restore the offline
                    // license saved with the download.
                    it.setMode(DefaultDrmSessionManager.MODE_PLAYBACK, downloadRequest.keySetId)
                }
        } else {
            null
        }

        val mediaItem = MediaItem.Builder().apply {
            setUri(uri)
            // The custom cache key must match the one used while downloading, or the cached data
            // is not found.
            setCustomCacheKey(downloadRequest.customCacheKey)
            drmSchemeUuid?.also { schemeUuid ->
                setDrmConfiguration(
                    MediaItem.DrmConfiguration.Builder(schemeUuid).apply {
                        setLicenseUri(licenseUrl)
                        setLicenseRequestHeaders(drmHeaders)
                        setKeySetId(downloadRequest.keySetId)
                        // false lets a license URI found in the media take precedence over
                        // licenseUrl.
                        setForceDefaultLicenseUri(false)
                    }
                        .build()
                )
            }
        }.build()

        // The format is chosen by substring in this order, so a URI containing both .m3u8 and .mpd
        // becomes HLS. Anything else, such as an .mp4 URL, is treated as progressive.
        return when {
            uri.contains(".m3u8") -> HlsMediaSource.Factory(dataSourceFactory)
                .apply { if (drmSessionManager != null) setDrmSessionManagerProvider { drmSessionManager } }
                .createMediaSource(mediaItem)

            uri.contains(".mpd") -> DashMediaSource.Factory(dataSourceFactory)
                .apply { if (drmSessionManager != null) setDrmSessionManagerProvider { drmSessionManager } }
                .createMediaSource(mediaItem)
            else -> ProgressiveMediaSource.Factory(dataSourceFactory)
                .apply { if (drmSessionManager != null) setDrmSessionManagerProvider { drmSessionManager } }
                .createMediaSource(mediaItem)
        }
    }

    @Synchronized
    fun removeDownload(context: Context, manifestUrl: String, vodId: String) {
        // This also ensures the shared manager and cache exist before findDownloadRequest reads
        // the download index.
        val dm = getDownloadManager(context)
        // vodId is tried first as the download request id. Only if sending that removal throws is
        // the download looked up by manifest URL and its own request id used.
        var removalRequested = requestRemoval(context, vodId)
        if (!removalRequested) {
            val downloadRequest = findDownloadRequest(manifestUrl, dm)
            if (downloadRequest != null) {
                Log.i("DownloadUtil", "Removing download via manifest url fallback. Request id: ${downloadRequest.id}")
                removalRequested = requestRemoval(context, downloadRequest.id)
            } else {
                Log.e("DownloadUtil", "Download request not found for URI: $manifestUrl (fallback after id removal failure)")
            }
        }
        if (removalRequested) {
            Log.i("DownloadUtil", "Removal requested for download: $vodId")
        }
    }

    @Synchronized
    fun getDownloadCache(
        downloadDirectory: File, databaseProvider: DatabaseProvider
    ): Cache {
        if (downloadCache == null) {
            // NoOpCacheEvictor never deletes entries, so downloaded media stays until it is
            // removed explicitly. Once the cache exists, later calls return this instance and
            // ignore their arguments.
            downloadCache = SimpleCache(
                downloadDirectory,
                NoOpCacheEvictor(),
                databaseProvider
            )
        }
        return downloadCache!!
    }

    @Synchronized
    fun getDownloadManager(context: Context): DownloadManager {
        if (downloadManager == null) {
            val databaseProvider = DefaultDatabaseProvider(
                DownloadDatabaseHelper(
                    context
                )
            )
            // This nested call takes the same monitor that this method already holds, which is
            // fine because the lock is reentrant.
            val downloadCache = getDownloadCache(
                getDownloadDirectory(context),
                databaseProvider
            )
            // Download tasks run on a fixed pool of three threads.
            downloadManager = DownloadManager(
                context,
                databaseProvider,
                downloadCache,
                DefaultHttpDataSource.Factory(),
                Executors.newFixedThreadPool(3)
            )
            Log.i("BetterPlayerDownload", "DownloadManager created. Listener will be added by DownloadService.")
        }
        return downloadManager!!
    }

    /**
     * Opens one cursor over all downloads in every state and maps each one to a flat item. On
     * IOException the stack trace is printed and the items gathered so far are returned.
     */
    fun getDownloadedFiles(context: Context): List<Map<String, Any>> {
        val manager = getDownloadManager(context)
        val downloadIndex = manager.downloadIndex
        val list = mutableListOf<Map<String, Any>>()
        try {
            val cursor = downloadIndex.getDownloads()
            while (cursor.moveToNext()) {
                val download = cursor.download
                val downloadRequest = download.request
                val drmInfoJson = downloadRequest.data
                val byteValue = download.bytesDownloaded.toDouble()
                val bytesPerKib = 1024.0

                // The size is in MiB: 5,242,880 bytes / 1024 / 1024 = 5.0.
                val currentFileSize = byteValue / bytesPerKib / bytesPerKib

                val gson = Gson()
                val dataJson = drmInfoJson.toString(Charsets.UTF_8)
                val type: Type = object : TypeToken<Map<String, Any>>() {}.type
                // Missing string fields become "", so every item carries all keys. Empty or
                // unreadable data counts as no fields, and the listing goes on.
                val data: Map<String, Any> = (try { gson.fromJson<Map<String, Any>>(dataJson, type) } catch (e: JsonParseException) { null }) ?: emptyMap()

                val item = mapOf(
                    "manifestUrl" to downloadRequest.uri.toString(),
                    "imageUrl" to (data["imageUrl"] as? String ?: ""),
                    "vodId" to (data["vodId"] as? String ?: ""),
                    "vodTitle" to (data["vodTitle"] as? String ?: ""),
                    "state" to download.state, // This is the state from Exo
                    "downloadSize" to currentFileSize,
                    "offlineDuration" to (data["offlineDuration"] as? String ?: "")
                )
                list.add(item)
            }
            cursor.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return list
    }

}
