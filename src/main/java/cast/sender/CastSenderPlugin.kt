/*
 * Connects a Flutter app to Google Cast on Android. Flutter calls arrive through HostApiImpl,
 * which finds Cast routes with MediaRouter, ends or selects sessions through the SessionManager
 * and forwards playback commands to the current session's RemoteMediaClient. Session callbacks
 * come back through CastSessionListener, which keeps the shared castSession field and reports
 * connect, disconnect, progress, duration and media errors to Flutter through
 * CastSenderFlutterApi. A load made with no session is held in pendingLoadRequest until
 * attachSession sends it, and suppressSessionEvents, set by connect, hides the old session's end
 * during a device switch. onAttachedToEngine must run first, since it sets every lateinit field
 * and starts a route refresh every ten seconds.
 */
package cast.sender

import android.content.Context
import android.os.Handler
import android.util.Log

import androidx.mediarouter.media.MediaRouteSelector
import androidx.mediarouter.media.MediaRouter

import com.google.android.gms.cast.CastDevice
import com.google.android.gms.cast.MediaError
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaLoadRequestData
import com.google.android.gms.cast.MediaSeekOptions
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.CastStateListener
import com.google.android.gms.cast.framework.SessionManager
import com.google.android.gms.cast.framework.SessionManagerListener
import com.google.android.gms.cast.framework.media.RemoteMediaClient

import io.flutter.embedding.engine.plugins.FlutterPlugin

import org.json.JSONObject

class CastSenderPlugin : FlutterPlugin {
    /**
     * Set from the application context in onAttachedToEngine, so every MediaRouter and CastContext
     * lookup uses that context.
     */
    private lateinit var context: Context
    private lateinit var hostApi: HostApiImpl
    private lateinit var mFlutterApi: CastSenderFlutterApi

    /**
     * Every playback command uses safe calls on castSession and its remoteMediaClient, so with no
     * session or no client it does nothing and returns without error.
     */
    private inner class HostApiImpl : GoogleCastSenderHostApi {
        override fun connect(id: String) {
            Log.d("GoogleCastSenderPlugin", "connect $id")
            val router = MediaRouter.getInstance(context)
            // A route whose extras hold no Cast device gives a null deviceId, which never equals
            // the non-null id, so such routes are never matched.
            val matchingRoutes = router.routes.filter {
                CastDevice.getFromBundle(it.extras)?.deviceId == id
            }
            // Set before ending the old session so that its end callback does not reach Flutter as
            // a disconnect, and only when a route with this id is there to switch to.
            // attachSession and the start/resume failure handlers clear it again.
            suppressSessionEvents = matchingRoutes.isNotEmpty()
            // The true argument also stops the receiver app on the old device, unlike disconnect,
            // which passes false.
            mSessionManager.endCurrentSession(true)

            // Every route whose Cast device id equals id is selected. If none matches, nothing is
            // selected, and the old session's end was reported as a disconnect.
            matchingRoutes.forEach { router.selectRoute(it) }
        }

        /**
         * Builds one entry per usable route; for example, routes A (Cast device, idle), B (no Cast
         * device) and C (Cast device, connecting) give only A's name and id.
         */
        override fun listDevices(): List<NativeCastDevice?> {
            Log.d("GoogleCastSenderPlugin", "listDevices")
            val router = MediaRouter.getInstance(context)

            val routes = router.routes
            Log.d("GoogleCastSenderPlugin", "total routes found: ${routes.size}")
            return routes.map {
                // Keeps the Cast device, connection state and extras of each route together so the
                // next step can reject a route on any of them.
                Triple(CastDevice.getFromBundle(it.extras), it.connectionState, it.extras)
            }.map { (castDevice, connectionState, extras) ->
                if (castDevice == null) {
                    return@map null
                }
                // Routes that are still connecting are left out until they settle.
                if (connectionState == MediaRouter.RouteInfo.CONNECTION_STATE_CONNECTING) {
                    return@map null
                }
                if (extras == null) {
                    return@map null
                }
                // routes that carry an endpoint device id are skipped
                if (extras.containsKey("com.google.android.gms.cast.EXTRA_ENDPOINT_DEVICE_ID")) {
                    return@map null
                }
                NativeCastDevice(castDevice.friendlyName, castDevice.deviceId)
            }.filterNotNull()
        }

        override fun play() {
            Log.d("GoogleCastSenderPlugin", "play")
            castSession?.remoteMediaClient?.play()
        }


        override fun load(
            url: String,
            licenseUrl: String?,
            jwt: String?,
            position: Long?,
            title: String?,
            subtitle: String?,
            imageUrl: String?
        ) {
            Log.d(
                "GoogleCastSenderPlugin",
                "load $url licenseUrl: $licenseUrl position: $position"
            )
            // The same url is used both as the content id given to the builder and as the content
            // URL.
            val mediaInfoBuilder = MediaInfo.Builder(url)
            mediaInfoBuilder.setContentUrl(url)

            // Custom data has two objects, drm holding licenseUrl and jwt, and metaData holding
            // title, subtitle and imageUrl, for the receiver app to read.
            mediaInfoBuilder.setCustomData(
                JSONObject(
                    mapOf(
                        "drm" to mapOf(
                            "licenseUrl" to licenseUrl,
                            "jwt" to jwt
                        ),
                        "metaData" to mapOf(
                            "title" to title,
                            "subtitle" to subtitle,
                            "imageUrl" to imageUrl
                        )
                    )
                )
            )
            // A null position starts playback at 0; the Cast request takes the start time in
            // milliseconds.
            val mediaLoadRequestData =
                MediaLoadRequestData.Builder().setMediaInfo(mediaInfoBuilder.build())
                    .setCurrentTime(position ?: 0).build()
            // With no session the request replaces any earlier pending one, so only the latest
            // load is sent once attachSession runs.
            if (castSession == null) {
                Log.d("GoogleCastSenderPlugin", "mCastSession is not started yet saving for later")
                pendingLoadRequest = mediaLoadRequestData
                return
            }
            castSession?.remoteMediaClient?.load(
                mediaLoadRequestData
            )
            pendingLoadRequest = null
        }

        /**
         * Passing false ends the session but leaves the receiver app running; the end then reaches
         * Flutter as notifyDisconnected through handleSessionEnded unless suppressSessionEvents is
         * set.
         */
        override fun disconnect() {
            Log.d("GoogleCastSenderPlugin", "disconnect")
            mSessionManager.endCurrentSession(false)
        }


        override fun seekTo(position: Long) {
            Log.d("GoogleCastSenderPlugin", "seekTo $position")
            // The position is passed to the seek options as milliseconds from the start of the
            // media.
            castSession?.remoteMediaClient?.seek(
                MediaSeekOptions.Builder().setPosition(position).build()
            )
        }

        override fun setVolume(volume: Double) {
            Log.d("GoogleCastSenderPlugin", "setVolume $volume")
            // The Cast stream volume is a fraction from 0.0 to 1.0.
            castSession?.remoteMediaClient?.setStreamVolume(volume)
        }

        override fun initialize(receiverId: String) {
            print("initialize $receiverId")
            // Sets the receiver app id the Cast framework uses when it starts later sessions.
            mCastContext.setReceiverApplicationId(receiverId)
        }

        override fun unmute() {
            Log.d("GoogleCastSenderPlugin", "unmute")
            castSession?.remoteMediaClient?.setStreamMute(false)
        }

        override fun mute() {
            Log.d("GoogleCastSenderPlugin", "mute")
            castSession?.remoteMediaClient?.setStreamMute(true)
        }

        override fun pause() {
            Log.d("GoogleCastSenderPlugin", "pause")
            castSession?.remoteMediaClient?.pause()

        }
    }


    /**
     * Created in onAttachedToEngine and removed in onDetachedFromEngine, which relies on attach
     * having set it.
     */
    private var castStateListener: CastStateListener? = null
    /**
     * Only logs the new Cast state; no state of the plugin depends on it.
     */
    private fun onCastStateChanged(state: Int) {
        Log.d("GoogleCastSenderPlugin", "onCastStateChanged: $state")
    }


    /**
     * Non-null from attachSession until a session ends, is suspended or fails to start or resume;
     * while a device switch is suppressed it keeps the old session.
     */
    private var castSession: CastSession? = null
    private lateinit var mCastContext: CastContext
    private lateinit var mSessionManager: SessionManager
    private var pendingLoadRequest: MediaLoadRequestData? = null
    // set while switching devices so that the end of the previous session is not reported
    private var suppressSessionEvents = false


    /**
     * Each framework override calls a matching handle method, and every reply callback it passes
     * to Flutter ignores its result.
     */
    inner class CastSessionListener : SessionManagerListener<CastSession> {

        private fun reportProgress(
            plugin: CastSenderPlugin,
            progress: Long,
            duration: Long
        ) {
            // Forwards the receiver's position and duration, both in milliseconds, to Flutter on
            // each progress tick.
            plugin.mFlutterApi.notifyProgressChanged(
                progress,
                duration
            ) { onProgressReply(it) }
        }

        inner class RemoteCallback(private val plugin: CastSenderPlugin) :
            RemoteMediaClient.Callback() {
            private fun onMediaErrorReply(unit: Result<Unit>) {
            }

            override fun onMediaError(error: MediaError) {
                Log.d("GoogleCastSenderPlugin", "onMediaError ${error.toJson()} $error")
                // The error is sent to Flutter as its JSON text, so Flutter receives the
                // receiver's error fields as a single string.
                plugin.mFlutterApi.notifyError(error.toJson().toString()) {
                    onMediaErrorReply(it)
                }
            }

            private fun onMetadataUpdatedReply(unit: Result<Unit>) {
            }

            override fun onMetadataUpdated() {
                // Null when there is no session or client; only a positive duration is reported,
                // so zero or unknown durations never reach Flutter.
                val duration = plugin.castSession?.remoteMediaClient?.streamDuration
                Log.d("GoogleCastSenderPlugin", "onMetadataUpdated duration: $duration")
                if (duration != null && duration > 0) {
                    plugin.mFlutterApi.notifyMetadataChanged(duration) { onMetadataUpdatedReply(it) }
                }
            }
        }

        /**
         * One callback object is shared by every session this listener attaches.
         */
        private val remoteCallback: RemoteCallback = RemoteCallback(this@CastSenderPlugin)
        private fun onSessionEndedReply(unit: Result<Unit>) {
        }

        fun handleSessionEnded(castSession: CastSession, error: Int) {
            // While a switch is under way this returns before clearing castSession, so the old
            // session stays stored until attachSession replaces it.
            if (suppressSessionEvents) return
            Log.d("GoogleCastSenderPlugin", "onSessionEnded")
            this@CastSenderPlugin.castSession = null
            this@CastSenderPlugin.mFlutterApi.notifyDisconnected { onSessionEndedReply(it) }
        }

        override fun onSessionEnded(castSession: CastSession, error: Int) {
            this.handleSessionEnded(castSession, error)
        }

        fun handleSessionEnding(castSession: CastSession) {
            Log.d("GoogleCastSenderPlugin", "onSessionEnding")
        }

        override fun onSessionEnding(castSession: CastSession) {
            this.handleSessionEnding(castSession)
        }

        private fun onSessionResumeFailedReply(unit: Result<Unit>) {
        }

        fun handleSessionResumeFailed(castSession: CastSession, error: Int) {
            Log.d("GoogleCastSenderPlugin", "onSessionResumeFailed")
            // A failed resume counts as a disconnect, and clearing the flag lets later session
            // ends be reported again.
            this@CastSenderPlugin.castSession = null
            suppressSessionEvents = false
            this@CastSenderPlugin.mFlutterApi.notifyDisconnected {
                onSessionResumeFailedReply(it)
            }
        }

        override fun onSessionResumeFailed(castSession: CastSession, error: Int) {
            this.handleSessionResumeFailed(castSession, error)
        }

        fun handleSessionResumed(castSession: CastSession, wasSuspended: Boolean) {
            Log.d("GoogleCastSenderPlugin", "onSessionResumed")
            // The flag is cleared here as well as in attachSession, so a resume always leaves it
            // off.
            suppressSessionEvents = false
            attachSession(castSession)
        }

        override fun onSessionResumed(castSession: CastSession, wasSuspended: Boolean) {
            this.handleSessionResumed(castSession, wasSuspended)
        }

        fun handleSessionResuming(castSession: CastSession, sessionId: String) {
            Log.d("GoogleCastSenderPlugin", "onSessionResuming")
        }

        override fun onSessionResuming(castSession: CastSession, sessionId: String) {
            this.handleSessionResuming(castSession, sessionId)
        }

        private fun onSessionStartFailedReply(unit: Result<Unit>) {
        }

        fun handleSessionStartFailed(castSession: CastSession, error: Int) {
            Log.d("GoogleCastSenderPlugin", "onSessionStartFailed")
            // Clearing the flag matters after connect: if the new route fails to start, later ends
            // must reach Flutter again.
            this@CastSenderPlugin.castSession = null
            suppressSessionEvents = false
            this@CastSenderPlugin.mFlutterApi.notifyDisconnected {
                onSessionStartFailedReply(it)
            }
        }

        override fun onSessionStartFailed(castSession: CastSession, error: Int) {
            this.handleSessionStartFailed(castSession, error)
        }

        /**
         * A fresh session goes through the same attach path as a resumed one, so both send the
         * pending load and notify Flutter.
         */
        fun handleSessionStarted(castSession: CastSession, sessionId: String) {
            Log.d("GoogleCastSenderPlugin", "onSessionStarted")
            attachSession(castSession)
        }

        override fun onSessionStarted(castSession: CastSession, sessionId: String) {
            this.handleSessionStarted(castSession, sessionId)
        }

        fun handleSessionStarting(castSession: CastSession) {
            Log.d("GoogleCastSenderPlugin", "onSessionStarting")
        }

        override fun onSessionStarting(castSession: CastSession) {
            this.handleSessionStarting(castSession)
        }

        private fun onSessionSuspendedReply(unit: Result<Unit>) {
        }

        fun handleSessionSuspended(castSession: CastSession, error: Int) {
            Log.d("GoogleCastSenderPlugin", "onSessionSuspended")
            // A suspension is reported to Flutter as a disconnect, and a later resume goes through
            // attachSession again.
            this@CastSenderPlugin.castSession = null
            this@CastSenderPlugin.mFlutterApi.notifyDisconnected { onSessionSuspendedReply(it) }
        }

        override fun onSessionSuspended(castSession: CastSession, error: Int) {
            this.handleSessionSuspended(castSession, error)
        }

        private fun onProgressReply(unit: Result<Unit>) {
        }

        private fun onSessionStartedReply(unit: Result<Unit>) {
        }

        /**
         * Order matters: the session is stored and the callbacks registered before the pending
         * load is sent, so that load's metadata and errors reach Flutter, and Flutter hears
         * notifyConnected only after that.
         */
        fun attachSession(castSession: CastSession) {
            this@CastSenderPlugin.castSession = castSession
            this@CastSenderPlugin.castSession!!.remoteMediaClient?.registerCallback(remoteCallback)
            // The progress listener fires about every 1000 ms and forwards each tick through
            // reportProgress.
            this@CastSenderPlugin.castSession!!.remoteMediaClient?.addProgressListener(
                { progress, duration ->
                    reportProgress(this@CastSenderPlugin, progress, duration)
                }, 1000
            )
            // A load made while no session was running is sent now.
            pendingLoadRequest?.let {
                castSession.remoteMediaClient?.load(it)
                pendingLoadRequest = null
            }
            // Ends a device switch begun by connect, so later session ends are reported to Flutter
            // again.
            suppressSessionEvents = false
            this@CastSenderPlugin.mFlutterApi.notifyConnected { onSessionStartedReply(it) }
        }
    }

    /**
     * One listener instance is added in onAttachedToEngine and removed in onDetachedFromEngine;
     * removal needs this same object.
     */
    private val sessionListener = CastSessionListener()


    /**
     * The handler posts to the looper of the thread that creates the plugin.
     */
    private val handler = Handler()
    private val scanIntervalMs = 10000L // 10 seconds


    /**
     * Any route added, removed or changed in the selector's category triggers the same refresh as
     * the timer.
     */
    private val routeCallback = object : MediaRouter.Callback() {
        override fun onRouteAdded(router: MediaRouter, route: MediaRouter.RouteInfo) {
            Log.d("GoogleCastSenderPlugin", "Route added: ${route.name}")
            updateDeviceList()
        }

        override fun onRouteRemoved(router: MediaRouter, route: MediaRouter.RouteInfo) {
            Log.d("GoogleCastSenderPlugin", "Route removed: ${route.name}")
            updateDeviceList()
        }

        override fun onRouteChanged(router: MediaRouter, route: MediaRouter.RouteInfo) {
            Log.d("GoogleCastSenderPlugin", "Route changed: ${route.name}")
            updateDeviceList()
        }
    }


    /**
     * Each run posts itself again after scanIntervalMs, so it repeats until stopDeviceScanning
     * removes it.
     */
    private val scanRunnable = object : Runnable {
        override fun run() {
            updateDeviceList()
            handler.postDelayed(this, scanIntervalMs)
        }
    }

    private fun startDeviceScanning() {
        Log.d("GoogleCastSenderPlugin", "startDeviceScanning")
        // The first refresh runs at once on the handler's looper, and later ones follow every ten
        // seconds.
        handler.post(scanRunnable)
    }

    private fun stopDeviceScanning() {
        Log.d("GoogleCastSenderPlugin", "stopDeviceScanning")
        // Removes the pending repost of this same runnable, which stops the loop.
        handler.removeCallbacks(scanRunnable)
    }


    private fun updateDeviceList() {
        Log.d("GoogleCastSenderPlugin", "updateDeviceList")
        // The refresh goes through listDevices, which rereads the router's routes and logs how
        // many it found.
        this.hostApi.listDevices()
    }


    // flutter plugin interface
    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        // context and hostApi are set before startDeviceScanning, because every scan and route
        // callback reaches hostApi.listDevices.
        Log.d("GoogleCastSenderPlugin", "onAttachedToEngine")
        context = flutterPluginBinding.applicationContext
        hostApi = HostApiImpl()

        GoogleCastSenderHostApi.Setup.setUp(
            flutterPluginBinding.binaryMessenger, hostApi
        )
        mFlutterApi = CastSenderFlutterApi(flutterPluginBinding.binaryMessenger)
        castStateListener = CastStateListener { state ->
            onCastStateChanged(state)
        }
        mCastContext = CastContext.getSharedInstance(context)
        mCastContext.addCastStateListener(castStateListener!!)
        mSessionManager = mCastContext.sessionManager
        mSessionManager.addSessionManagerListener(
            sessionListener, CastSession::class.java
        )

        val mediaRouter = MediaRouter.getInstance(context)
        // The selector limits callbacks to routes offering live video, and the active scan flag
        // asks the router to look for such devices actively.
        val mediaRouteSelector: MediaRouteSelector =
            MediaRouteSelector.Builder().addControlCategory("android.media.intent.category.LIVE_VIDEO")
                .build()
        mediaRouter.addCallback(
            mediaRouteSelector, routeCallback, MediaRouter.CALLBACK_FLAG_PERFORM_ACTIVE_SCAN
        )

        startDeviceScanning()
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        Log.d("GoogleCastSenderPlugin", "onDetachedFromEngine")
        // Stopping the timer first keeps scans from calling hostApi after the plugin is detached.
        stopDeviceScanning()


        val mediaRouter = MediaRouter.getInstance(context)
        mediaRouter.removeCallback(routeCallback)

        // The Cast context outlives the engine, so its listeners to this plugin are removed.
        mSessionManager.removeSessionManagerListener(sessionListener, CastSession::class.java)
        mCastContext.removeCastStateListener(castStateListener!!)

        // Passing null removes the handlers of the Flutter host API from the messenger.
        GoogleCastSenderHostApi.Setup.setUp(binding.binaryMessenger, null)
    }
}
