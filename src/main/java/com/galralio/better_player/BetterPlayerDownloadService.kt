/*
 * Runs the foreground download service that handles custom "download" and "delete" intents, queues
 * downloads keyed by vodId in the DownloadManager obtained from DownloadUtil, and reports their
 * progress to this app through package-scoped broadcasts. A download request goes from
 * onStartCommand into a coroutine on an IO scope. That coroutine builds a MediaItem, serialises
 * the caller's fields as JSON request data, fetches an offline Widevine license when a license URL
 * is given, prepares a DownloadHelper with audio groups selected, and adds the request. Progress
 * reaches receivers two ways: the listener callbacks on each state change, and a Timer that polls
 * downloading items and throttles them per request id. Both paths share the parsed-metadata cache
 * and the throttle maps, which onDestroy clears.
 */
package com.galralio.better_player

import android.content.Context
import android.content.Intent
import android.util.Log

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.DownloadHelper
import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.offline.DownloadService
import com.google.android.exoplayer2.scheduler.Scheduler
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.DownloadNotificationHelper
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.util.Util
import com.google.gson.Gson

import java.io.IOException
import java.util.UUID

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

import unnamed.DownloadUtil
import unnamed.HlsUtil

/**
 * Acts both as the service and as a listener on the shared DownloadManager, so state changes
 * arrive here as long as the listener is registered through getDownloadManager.
 */
class BetterPlayerDownloadService : DownloadService(
    FOREGROUND_NOTIFICATION_ID,
    DEFAULT_FOREGROUND_NOTIFICATION_UPDATE_INTERVAL,
    CHANNEL_ID,
    R.string.download_notification_channel_name,
    R.string.download_notification_channel_description
), DownloadManager.Listener {

    /**
     * Set in onCreate. getForegroundNotification depends on it, so a notification requested before
     * onCreate would fail with an uninitialised-property error.
     */
    private lateinit var notificationHelper: DownloadNotificationHelper

    /**
     * Read and written under synchronized(this) in start/stopProgressUpdates; volatile so other
     * threads see the latest reference.
     */
    @Volatile
    private var progressUpdateTimer: java.util.Timer? = null
    /**
     * Timer period in milliseconds; the first run is immediate (delay 0), then one every 5000 ms.
     */
    private val updateInterval = 5000L

    /**
     * Parsed request data keyed by request id (the vodId passed to getDownloadRequest). Entries
     * are dropped on completion, failure and removal, so it only holds downloads still in progress
     * or queued.
     */
    private val downloadMetadataCache = java.util.concurrent.ConcurrentHashMap<String, Map<String, Any>>()
    private val gson = Gson()
    /**
     * Example: 50 MiB downloaded with no known length gives 50/100 = 0.5 progress in
     * calculateProgress.
     */
    private val unknownLengthNormalizerBytes = 100 * 1024 * 1024L  // Assumed download size when content length is missing
    /**
     * A download of unknown length never reports 1.0 here. Only STATE_COMPLETED reports 1.0.
     */
    private val unknownLengthMaxProgress = 0.95

    /**
     * Double-checked flag for listener registration; volatile so the unsynchronised first check in
     * getDownloadManager sees a write made under the lock on another thread.
     */
    @Volatile
    private var listenerRegistered = false
    private val listenerLock = Any()

    // Track last broadcast times per vodId to avoid spamming
    private val lastBroadcastTime = java.util.concurrent.ConcurrentHashMap<String, Long>()
    /**
     * Progress value last broadcast by the timer for each request id; compared against
     * minProgressDelta.
     */
    private val lastBroadcastProgress = java.util.concurrent.ConcurrentHashMap<String, Double>()
    /**
     * The timer fires every 5000 ms, which is above this 3000 ms limit, so on timer ticks the time
     * condition passes on its own.
     */
    private val minBroadcastIntervalMs = 3000L // Time since the last broadcast that allows a new one
    /**
     * As a fraction of 1.0, so 0.01 is one percentage point.
     */
    private val minProgressDelta = 0.01 // Progress change that allows a new broadcast

    /**
     * SupervisorJob keeps one failing child coroutine from cancelling the others or the scope
     * itself.
     */
    private val serviceJob = SupervisorJob()
    /**
     * Delete and download work runs on the IO dispatcher so network and disk calls stay off the
     * main thread.
     */
    private val serviceScope = CoroutineScope(serviceJob + Dispatchers.IO)

    /**
     * Shared with the DownloadService constructor: the channel id is also given to
     * DownloadNotificationHelper in onCreate.
     */
    companion object {
        const val CHANNEL_ID = "download_channel"
        const val FOREGROUND_NOTIFICATION_ID = 1
    }

    /**
     * Called by DownloadService and by this class, including from the Timer thread. The listener
     * is added on the first call only, even when several threads race into it.
     */
    override fun getDownloadManager(): DownloadManager {
        val downloadManager = DownloadUtil.getDownloadManager(this)
        // Thread-safe listener registration
        if (!listenerRegistered) {
            synchronized(listenerLock) {
                if (!listenerRegistered) {
                    downloadManager.addListener(this)
                    listenerRegistered = true
                    Log.i("DownloadService", "DownloadManager listener registered")
                }
            }
        }
        return downloadManager
    }

    /**
     * Returning null means no Scheduler is used to restart downloads when their requirements
     * become met while the service is not running.
     */
    override fun getScheduler(): Scheduler? = null

    override fun onCreate() {
        super.onCreate()
        notificationHelper = DownloadNotificationHelper(this, CHANNEL_ID)
        // Begins polling as soon as the service exists, whether or not any download is active.
        startProgressUpdates()
    }

    override fun onDestroy() {
        // Cancelled first so running startDownload or delete coroutines stop at their next
        // suspension point before the service is torn down.
        serviceJob.cancel() 
        super.onDestroy()

        // Per-download state is cleared so a new service instance starts with an empty cache and
        // fresh throttle timing.
        stopProgressUpdates()
        downloadMetadataCache.clear()
        lastBroadcastTime.clear()
        lastBroadcastProgress.clear()

        val downloadManager = DownloadUtil.getDownloadManager(this)
        // Resetting the flag lets a later getDownloadManager call register the listener again,
        // because the manager instance can outlive this service.
        if (listenerRegistered) {
            downloadManager.removeListener(this)
            listenerRegistered = false
        }
    }

    override fun getForegroundNotification(
        downloads: MutableList<Download>,
        notMetRequirements: Int
    ): android.app.Notification {
        // Downloading, queued, restarting and removing count as active. With none of them, the
        // completed icon is shown.
        val activeDownloads = downloads.filter {
            // Completed, failed and stopped downloads are excluded, so a list holding only those
            // produces the completed notification.
            it.state == Download.STATE_DOWNLOADING ||
                    it.state == Download.STATE_QUEUED ||
                    it.state == Download.STATE_RESTARTING ||
                    it.state == Download.STATE_REMOVING
        }

        return if (activeDownloads.isEmpty()) {
            notificationHelper.buildDownloadCompletedNotification(
                this,
                android.R.drawable.stat_sys_download_done,
                null,
                null
            )
        } else {
            notificationHelper.buildProgressNotification(
                this,
                android.R.drawable.stat_sys_download,
                null,
                null,
                activeDownloads,
                notMetRequirements
            )
        }
    }

    /**
     * Custom commands are chosen by the "action" string extra, not by Intent.getAction. Any other
     * value, including a null intent, goes to DownloadService's own handling.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.d("BetterPlayerDownload", "(onStartCommand)")

        return when (intent?.getStringExtra("action")) {
            "delete" -> {
                val url = intent?.getStringExtra("url")
                val vodId = intent?.getStringExtra("vodId")

                Log.i("DownloadService", "Delete Url: $url")
                Log.i("DownloadService", "Delete vodId: $vodId")

                // Without both values there is nothing to remove; the service stays sticky and
                // does nothing else.
                if (url.isNullOrEmpty() || vodId.isNullOrEmpty()) {
                    Log.w("DownloadService", "Delete action missing url or vodId. url=$url vodId=$vodId")
                    return START_STICKY
                }

                // Runs asynchronously; START_STICKY is returned before the removal finishes.
                serviceScope.launch {
                    deleteDownloadedVideo(this@BetterPlayerDownloadService, url, vodId)
                    Log.i("BetterPlayerService", url)
                }
                START_STICKY
            }

            "download" -> {
                val url = intent?.getStringExtra("url")
                val drmHeader = intent?.getSerializableExtra("drmHeader") as HashMap<String, String>?
                val licenseUrl = intent?.getStringExtra("licenseUrl")
                // licenseUrl is allowed to be null, meaning content without DRM; the other fields
                // below must all be present for a download to start.
                val drmType = intent?.getStringExtra("drmType")
                val vodId = intent?.getStringExtra("vodId")
                val imageUrl = intent?.getStringExtra("imageUrl")
                val vodTitle = intent?.getStringExtra("vodTitle")

                val offlineDuration = intent?.getStringExtra("offlineDuration")

                Log.i("DownloadService", "Url: $url")
                Log.i("DownloadService", "vodTitle: $vodTitle")
                Log.i("DownloadService", "offlineDuration: $offlineDuration")

                // Only http and https URLs are accepted. Anything else is rejected: nothing is
                // queued and the service still returns START_STICKY.
                if (url != null && url.isNotEmpty() && (url.startsWith("http://") || url.startsWith("https://"))) {

                    // drmHeader is required even when licenseUrl is null. If any listed extra is
                    // missing, nothing is queued and only a log line marks it.
                    if (drmHeader != null && drmType != null && vodId != null && imageUrl != null && vodTitle != null && offlineDuration != null) {
                        serviceScope.launch {
                            startDownload(
                                url = url,
                                drmHeaders = drmHeader,
                                licenseUrl = licenseUrl,
                                drmType = drmType,
                                vodId = vodId,
                                imageUrl = imageUrl,
                                vodTitle = vodTitle,
                                offlineDuration = offlineDuration
                            )
                            // Logged after startDownload returns, which includes early returns for
                            // duplicates or unsupported DRM.
                            Log.i("BetterPlayerService", url)
                        }
                    } else {
                        Log.i("BetterPlayerService", "Url is probably empty.")
                    }
                    START_STICKY

                } else {
                    Log.e("BetterPlayerDownload", "Invalid URL: $url")
                    START_STICKY
                }
            }

            else -> {
                Log.i("BetterPlayerService", "No custom action passed. Delegating to DownloadService (intent action=${intent?.action}).")
                // Lets the standard DownloadService intents (add, remove, resume and the like)
                // work alongside the custom ones.
                super.onStartCommand(intent, flags, startId)
            }
        }
    }


    /**
     * Suspends through license fetching and helper preparation. The steps must run in order: the
     * MediaItem and metadata feed enqueueDownload, and the key set id has to exist before the
     * request is copied with it.
     */
    private suspend fun startDownload(
        url: String,
        drmHeaders: Map<String, String>,
        licenseUrl: String?,
        drmType: String,
        vodId: String,
        imageUrl: String,
        vodTitle: String,
        offlineDuration: String
    ) {
        // Widevine's scheme UUID; used both for the SDK check and as the MediaItem DRM scheme.
        val drmSchemeUuid = Util.getDrmUuid("widevine")

        // Validate DRM support
        if (!licenseUrl.isNullOrEmpty() && (drmSchemeUuid == null || Util.SDK_INT < 18)) {
            Log.e("DownloadService", "Protected content not supported on API levels below 18")
            return
        }

        val downloadManager = getDownloadManager()

        // Check for existing downloads to prevent duplicates
        val currentDownloads = downloadManager.currentDownloads
        // Request ids are vodIds here, so a second "download" intent for the same vodId is ignored
        // while the first is still among the manager's current downloads.
        val existingDownload = currentDownloads.find { it.request.id == vodId }
        if (existingDownload != null) {
            Log.w("DownloadService", "Download already queued for vodId: $vodId")
            return
        }

        val mediaItem = buildMediaItem(url, licenseUrl, drmSchemeUuid)
        val metadata = buildDownloadMetadata(licenseUrl, drmType, drmHeaders, imageUrl, vodId, vodTitle, offlineDuration)
        val keySetId = downloadDrmLicenseIfNeeded(licenseUrl, drmHeaders, url)
        enqueueDownload(downloadManager, mediaItem, vodId, metadata, keySetId)
    }

    private fun buildMediaItem(
        url: String,
        licenseUrl: String?,
        drmSchemeUuid: UUID?
    ): MediaItem {
        val builder = MediaItem.Builder().setUri(url)
        // The DRM configuration is attached only with both a license URL and a scheme UUID;
        // otherwise the item is plain.
        if (!licenseUrl.isNullOrEmpty() && drmSchemeUuid != null) {
            // Multi-session allows separate license sessions, for example per key, during playback
            // of this item.
            val drmConfig = MediaItem.DrmConfiguration.Builder(drmSchemeUuid)
                .setLicenseUri(licenseUrl)
                .setMultiSession(true)
                .build()
            builder.setDrmConfiguration(drmConfig)
        }

        val mediaItem = builder.build()
        Log.i("DownloadService", "(DownloadService) Media ID for download: ${mediaItem.mediaId}")

        return mediaItem
    }

    private fun buildDownloadMetadata(
        licenseUrl: String?,
        drmType: String,
        drmHeaders: Map<String, String>,
        imageUrl: String,
        vodId: String,
        vodTitle: String,
        offlineDuration: String
    ): ByteArray {
        // These keys are read back by getDownloadMetadata; broadcasts only use "vodId", falling
        // back to the request id when it is absent.
        val drmData = mapOf(
            "licenseUrl" to licenseUrl,
            "drmType" to drmType,
            "drmHeaders" to drmHeaders,
            "imageUrl" to imageUrl,
            "vodId" to vodId,
            "vodTitle" to vodTitle,
            "offlineDuration" to offlineDuration
        )
        val drmDataString = gson.toJson(drmData)

        // Stored as the DownloadRequest's data bytes, so the fields persist with the download in
        // the manager's index.
        val drmMetadata = drmDataString.toByteArray(Charsets.UTF_8)
        Log.i("DownloadService", "(DownloadService) DRM Data Map when starting download: $drmData")

        return drmMetadata
    }

    /**
     * Returns the offline key set id, or null when there is no license URL or any step fails. A
     * null result still lets enqueueDownload queue the content, only without an attached license.
     */
    private suspend fun downloadDrmLicenseIfNeeded(
        licenseUrl: String?,
        drmHeaders: Map<String, String>,
        url: String
    ): ByteArray? {
        if (licenseUrl.isNullOrEmpty()) return null

        val dataSourceFactory = DefaultHttpDataSource.Factory()
            .setUserAgent("SampleApp-exoPlayer2")

        // The whole fetch runs on the IO dispatcher because it performs blocking network reads.
        return withContext(Dispatchers.IO) {
            val dataSource = dataSourceFactory.createDataSource()

            try {
                Log.i("DownloadService", "Attempting to load DRM info for URL: $url")

                // Parse the URL string into a Uri
                val uri = android.net.Uri.parse(url)

                val drmInfo = HlsUtil.loadDrmInfo(dataSource, uri)

                Log.i("DownloadService", "Successfully loaded DRM info")

                val drmFormat = drmInfo.format

                // Without a DRM format no license request can be built, so the download goes ahead
                // without a key set id.
                if (drmFormat == null) {
                    Log.w("DownloadService", "DRM format is null, falling back to non-DRM download")
                    return@withContext null  // Return null instead of throwing
                }

                val keySetId = HlsUtil.downloadLicense(
                    "widevine",
                    licenseUrl,
                    drmFormat,
                    drmHeaders
                )

                Log.i("DownloadService", "(DownloadService) keySetId beforeDownloading: $keySetId")
                keySetId
            } catch (e: Exception) {
                Log.e("DownloadService", "Failed to load DRM info: ${e.message}", e)
                // Return null instead of rethrowing - allows download to proceed without DRM
                null
            }
        }
    }

    /**
     * Prepares a DownloadHelper for the item, adds audio selections, builds the request with the
     * vodId as id and the JSON bytes as data, and adds it to the manager. Any failure is logged
     * and nothing is queued.
     */
    private suspend fun enqueueDownload(
        downloadManager: DownloadManager,
        mediaItem: MediaItem,
        vodId: String,
        metadataBytes: ByteArray,
        keySetId: ByteArray?
    ) {
        val httpDataSourceFactory = DefaultHttpDataSource.Factory()
            .setUserAgent("SampleApp-exoPlayer2")

        val downloadHelper = DownloadHelper.forMediaItem(
            this,
            mediaItem,
            null,
            httpDataSourceFactory
        )

        try {
            prepareDownloadHelper(downloadHelper)
            addAllAudioTrackSelections(downloadHelper)

            // The key set id is copied onto the request so the stored download carries its offline
            // license.
            val download = downloadHelper.getDownloadRequest(vodId, metadataBytes).let { request ->
                if (keySetId != null) {
                    request.copyWithKeySetId(keySetId)
                } else {
                    request
                }
            }

            downloadManager.addDownload(download)
        } catch (e: Exception) {
            Log.e("DownloadService", "Failed to enqueue download: ${e.message}", e)
        } finally {
            // Runs on both success and failure, so the helper's resources are freed on every path
            // once prepare has been attempted.
            downloadHelper.release()
        }
    }

    /**
     * Bridges DownloadHelper's callback API to a suspend call: it resumes normally on onPrepared
     * and throws the IOException from onPrepareError, which enqueueDownload then catches.
     */
    private suspend fun prepareDownloadHelper(helper: DownloadHelper) {
        suspendCancellableCoroutine<Unit> { continuation ->
            helper.prepare(object : DownloadHelper.Callback {
                override fun onPrepared(helper: DownloadHelper) {
                    continuation.resume(Unit)
                }

                override fun onPrepareError(helper: DownloadHelper, e: IOException) {
                    continuation.resumeWithException(e)
                }
            })
        }
    }

    /**
     * Walks every period and every audio renderer and adds a selection override for each non-empty
     * track group. Example: one period with three audio groups (say three languages) adds three
     * selections, each picking track 0, on top of the helper's default selections.
     */
    private fun addAllAudioTrackSelections(downloadHelper: DownloadHelper) {
        for (periodIndex in 0 until downloadHelper.periodCount) {
            val mappedTrackInfo = downloadHelper.getMappedTrackInfo(periodIndex)
            for (rendererIndex in 0 until mappedTrackInfo.rendererCount) {
                if (mappedTrackInfo.getRendererType(rendererIndex) != C.TRACK_TYPE_AUDIO) {
                    continue
                }

                val trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex)
                for (groupIndex in 0 until trackGroups.length) {
                    val group = trackGroups.get(groupIndex)
                    // Empty groups are skipped because track index 0 would not exist in them.
                    if (group.length == 0) continue

                    // Select the first track of each non-empty audio group
                    val override = DefaultTrackSelector.SelectionOverride(groupIndex, 0)
                    downloadHelper.addTrackSelectionForSingleRenderer(
                        periodIndex,
                        rendererIndex,
                        DownloadHelper.DEFAULT_TRACK_SELECTOR_PARAMETERS_WITHOUT_CONTEXT,
                        listOf(override)
                    )
                }
            }
        }
    }

    private fun deleteDownloadedVideo(context: Context, manifestUrl: String, vodId: String) {
        // Removal is keyed by both manifest URL and vodId; the DownloadUtil call does the actual
        // work.
        DownloadUtil.removeDownload(context, manifestUrl, vodId)
    }

    private fun startProgressUpdates() {
        // Locks on the service instance so a concurrent stop cannot interleave; a second call
        // while a timer exists does nothing.
        synchronized(this) {
            if (progressUpdateTimer == null) {
                Log.i("DownloadService", "Starting progress update timer")
                progressUpdateTimer = java.util.Timer().apply {
                    // TimerTask runs on the Timer's own background thread, so
                    // updateDownloadProgress and the getDownloadManager it calls run off the main
                    // thread.
                    scheduleAtFixedRate(object : java.util.TimerTask() {
                        override fun run() {
                            updateDownloadProgress()
                        }
                    }, 0, updateInterval)
                }
            }
        }
    }

    private fun stopProgressUpdates() {
        synchronized(this) {
            progressUpdateTimer?.let {
                Log.i("DownloadService", "Stopping progress update timer")
                // cancel stops future runs; purge drops cancelled tasks from the queue. The
                // reference is nulled afterwards so startProgressUpdates can create a fresh timer.
                it.cancel()
                it.purge()
            }
            progressUpdateTimer = null
        }
    }

    /**
     * Timer callback that sends a progress broadcast for each downloading item once throttling
     * allows it. Other states are covered by onDownloadChanged.
     */
    private fun updateDownloadProgress() {
        try {
            val downloadManager = getDownloadManager()
            val currentDownloads = downloadManager.currentDownloads
            val now = System.currentTimeMillis()

            currentDownloads.forEach { download ->
                if (download.state == Download.STATE_DOWNLOADING) {
                    val vodId = download.request.id
                    val currentProgress = calculateProgress(download)

                    // Only broadcast if significant change or enough time passed
                    if (shouldBroadcastUpdate(vodId, currentProgress, now)) {
                        // Broadcast first, then update tracking values
                        broadcastDownloadProgress(download, null)
                        // Tracking values are written after sending, so a broadcast that fails
                        // inside broadcastDownloadProgress is still recorded as sent.
                        lastBroadcastTime[vodId] = now
                        lastBroadcastProgress[vodId] = currentProgress
                    }
                }
            }
        } catch (e: Exception) {
            // Catching here keeps an exception from ending the Timer thread, which would stop all
            // later ticks.
            Log.e("DownloadService", "Error updating download progress", e)
        }
    }


    /**
     * True when at least minBroadcastIntervalMs has passed or progress moved by at least
     * minProgressDelta. Example: last broadcast at 10000 ms with 0.40, now 12000 ms with 0.405
     * gives 2000 < 3000 and 0.005 < 0.01, so false. A vodId seen for the first time gives lastTime
     * 0, so it is always true.
     */
    private fun shouldBroadcastUpdate(vodId: String, currentProgress: Double, now: Long): Boolean {
        val lastTime = lastBroadcastTime[vodId] ?: 0L
        val lastProgress = lastBroadcastProgress[vodId] ?: 0.0
        
        val timeSinceLastBroadcast = now - lastTime
        // The absolute value also lets a drop in progress trigger a broadcast.
        val progressDelta = Math.abs(currentProgress - lastProgress)
        
        return timeSinceLastBroadcast >= minBroadcastIntervalMs || progressDelta >= minProgressDelta
    }

    /**
     * Returns progress in the range 0.0 to 1.0. The first available source wins: terminal state,
     * reported percentage, bytes over content length, then the capped estimate for unknown length.
     */
    private fun calculateProgress(download: Download): Double {
        return when (download.state) {
            Download.STATE_COMPLETED -> 1.0
            Download.STATE_FAILED -> 0.0
            else -> {
                val percentProgress = download.percentDownloaded
                
                when {
                    // -1 marks an unknown percentage. Example: 42.5 becomes 0.425.
                    percentProgress != -1.0f -> {
                        // Content length known, use provided percentage
                        (percentProgress / 100.0).coerceIn(0.0, 1.0)
                    }
                    // Example: 300 of 1200 bytes gives 0.25; 1300 of 1200 logs a warning and
                    // clamps to 1.0.
                    download.bytesDownloaded > 0 && download.contentLength > 0 -> {
                        // No percentage available but we have bytes downloaded and total length
                        val calculatedProgress = download.bytesDownloaded.toDouble() / download.contentLength.toDouble()
                        // Clamp to reasonable range and log if over 100%
                        if (calculatedProgress > 1.0) {
                            Log.w("DownloadService", "Download exceeded content length: ${download.bytesDownloaded} / ${download.contentLength}")
                        }
                        calculatedProgress.coerceIn(0.0, 1.0)
                    }
                    download.bytesDownloaded > 0 -> {
                        // No predetermined length, use capped linear estimate
                        Log.d("DownloadService", "Falling back to heuristic progress for unknown content length")
                        // Example: 120 MiB downloaded gives 1.2 over the normalizer, which is
                        // capped to 0.95.
                        minOf(
                            download.bytesDownloaded.toDouble() / unknownLengthNormalizerBytes,
                            unknownLengthMaxProgress
                        )
                    }
                    else -> 0.0
                }
            }
        }
    }

    /**
     * Called by DownloadManager on every state or progress change of a download. Each call sends
     * one broadcast whose kind depends on the new state.
     */
    override fun onDownloadChanged(
        downloadManager: DownloadManager,
        download: Download,
        finalException: Exception?
    ) {
        super.onDownloadChanged(downloadManager, download, finalException)

        val currentDownloads = downloadManager.currentDownloads
        Log.i("BetterPlayerService", "(DownloadService) Current download queue length is: ${currentDownloads.size}.")

        // Every state change sends a progress broadcast except STATE_REMOVING. That one sends a
        // removal broadcast instead, which receivers may get again from onDownloadRemoved.
        when (download.state) {
            Download.STATE_QUEUED -> {
                broadcastDownloadProgress(download, finalException)
                Log.i("BetterPlayerService", "(DownloadService) Download queued: ${download.request.id}")
            }
            Download.STATE_DOWNLOADING -> {
                broadcastDownloadProgress(download, finalException)
                Log.i("BetterPlayerService", "(DownloadService) Download started, starting progress updates")
            }
            Download.STATE_COMPLETED -> {
                broadcastDownloadProgress(download, finalException)
                Log.i("BetterPlayerService", "(DownloadService) Download completed.")
                // Clean up metadata cache
                downloadMetadataCache.remove(download.request.id)
            }
            Download.STATE_FAILED -> {
                broadcastDownloadProgress(download, finalException)
                Log.e("BetterPlayerService", "(DownloadService) Download failed: ${finalException?.message}")
                finalException?.printStackTrace()
                // Clean up metadata cache on failure too
                downloadMetadataCache.remove(download.request.id)
            }
            Download.STATE_REMOVING -> {
                Log.i("BetterPlayerService", "(DownloadService) Download removing: ${download.request.id}")
                // Sent with state STATE_REMOVING and progress 0.0, so receivers tell removal apart
                // from a failed download, which also reports 0.0 progress.
                broadcastDownloadRemoval(download)
            }
            else -> {
                broadcastDownloadProgress(download, finalException)
                Log.i("BetterPlayerService", "(DownloadService) Download state is ${download.state}.")
            }
        }
    }

    /**
     * Called once the download's data is gone. It sends a second removal broadcast, so receivers
     * should treat a repeated removal for the same vodId as harmless.
     */
    override fun onDownloadRemoved(
        downloadManager: DownloadManager,
        download: Download
    ) {
        super.onDownloadRemoved(downloadManager, download)
        Log.i("BetterPlayerService", "Download removed: ${download.request.uri}")
        // Broadcast removal
        broadcastDownloadRemoval(download)
        // Clean up metadata cache
        downloadMetadataCache.remove(download.request.id)
    }

    /**
     * Uses the same action and extras as progress broadcasts, but always with progress 0.0 and
     * state STATE_REMOVING. Errors are logged rather than thrown so listener callbacks continue.
     */
    private fun broadcastDownloadRemoval(download: Download) {
        try {
            val metadata = getDownloadMetadata(download)
            // Prefers the vodId stored in the request data and falls back to the request id, which
            // is the same value for downloads queued by this service.
            val vodId = metadata?.get("vodId") as? String ?: download.request.id

            val url = download.request.uri.toString()

            // Use a special state or progress value to indicate removal
            val intent = Intent("com.example.better_player.DOWNLOAD_PROGRESS").apply {
                // Restricts delivery to this app's own package.
                setPackage(packageName)
                putExtra("url", url)
                putExtra("vodId", vodId)
                putExtra("progress", 0.0)
                putExtra("state", Download.STATE_REMOVING)
            }
            sendBroadcast(intent)
            Log.i("DownloadService", "Broadcasting removal for vodId: $vodId")
        } catch (e: Exception) {
            Log.e("DownloadService", "Error broadcasting download removal", e)
        }
    }

    /**
     * Computes progress and resolves the vodId, then sends. Exceptions are caught so failures in
     * metadata parsing or broadcasting never reach the listener or timer callers.
     */
    private fun broadcastDownloadProgress(
        download: Download,
        finalException: Exception?
    ) {
        try {
            val progress = calculateProgress(download)
            val metadata = getDownloadMetadata(download)
            val vodId = metadata?.get("vodId") as? String ?: download.request.id

            val url = download.request.uri.toString()

            sendDownloadProgressBroadcast(vodId, url, progress, download, finalException)
        } catch (e: Exception) {
            Log.e("DownloadService", "Error broadcasting download progress", e)
        }
    }

    /**
     * Returns cached metadata or parses the request's data bytes as JSON. Only a successful parse
     * into a Map is cached. A null result, such as for missing data or a parse failure, is not
     * cached, so it is tried again on the next call.
     */
    private fun getDownloadMetadata(download: Download): Map<String, Any>? {
        val vodId = download.request.id

        // Check cache first
        return downloadMetadataCache[vodId] ?: run {
            // Parse and cache if not found
            download.request.data?.let { metadataBytes ->
                try {
                    // The bytes were written as UTF-8 by buildDownloadMetadata, so they are
                    // decoded the same way here.
                    val metadataStr = String(metadataBytes, Charsets.UTF_8)
                    (gson.fromJson(metadataStr, Map::class.java) as? Map<String, Any>)?.also { metadata ->
                        downloadMetadataCache[vodId] = metadata
                    }
                } catch (e: Exception) {
                    Log.e("DownloadService", "Failed to parse metadata for $vodId", e)
                    null
                }
            }
        }
    }

    /**
     * Builds the progress intent. bytesDownloaded is always set, while totalBytes is only set when
     * the content length is known and positive, and errorMessage only when an exception is given.
     */
    private fun sendDownloadProgressBroadcast(
        vodId: String,
        url: String,
        progress: Double,
        download: Download,
        finalException: Exception?
    ) {
        val intent = Intent("com.example.better_player.DOWNLOAD_PROGRESS").apply {
            // Only this app receives it: the extras carry media URLs and ids.
            setPackage(packageName)
            putExtra("url", url)
            putExtra("vodId", vodId)
            putExtra("progress", progress)
            putExtra("state", download.state)
            putExtra("bytesDownloaded", download.bytesDownloaded)
            // Unknown lengths are reported as non-positive values, so receivers must treat a
            // missing totalBytes extra as unknown.
            if (download.contentLength > 0) {
                putExtra("totalBytes", download.contentLength)
            }

            finalException?.let {
                // An exception without a message still produces an errorMessage extra, so the
                // extra's presence alone signals an error.
                putExtra("errorMessage", it.message ?: "Unknown error")
            }
        }
        sendBroadcast(intent)
    }
}
