/*
 * Watches the phone's call state and streams call events to Flutter through an event sink. With
 * READ_PHONE_STATE granted, startListening registers a call-state listener, and
 * handleCallStateChange turns its changes into callStarted or callEnded. Without the permission,
 * startListening sends permissionDenied and polls every second on the main looper until the
 * permission appears, then starts itself. All events are posted to the main looper, and
 * stopListening unregisters the listener, stops the poller and resets the tracked state.
 */
package com.galrezo.uniq_native_utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import android.util.Log

import androidx.core.content.ContextCompat

import io.flutter.plugin.common.EventChannel

class PhoneCallDetector(private val context: Context) {
    
    private val TAG = "PhoneCallDetector"
    
    private var telephonyManager: TelephonyManager? = null
    private var phoneStateListener: PhoneStateListener? = null
    private var isListening = false
    private var eventSink: EventChannel.EventSink? = null
    /**
     * Starts at IDLE and is reset to IDLE on stop, so the first reported transition after a start
     * is measured from idle.
     */
    private var lastCallState = TelephonyManager.CALL_STATE_IDLE
    private var isWaitingForPermission = false
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Non-null only while a permission poll is scheduled; stopPermissionMonitoring uses it to
     * cancel the pending run.
     */
    private var permissionCheckRunnable: Runnable? = null
    
    init {
        Log.d(TAG, "Initializing PhoneCallDetector")
        telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    }
    
    /**
     * May be set to null; events posted after that are dropped, because each notify method reads
     * the sink only when its post runs.
     */
    fun setEventSink(events: EventChannel.EventSink?) {
        this.eventSink = events
    }
    
    /**
     * Built once with the detector and reused on every start, so registering and unregistering
     * pass the same object.
     */
    private val callStateListener = object : PhoneStateListener() {
        override fun onCallStateChanged(state: Int, phoneNumber: String?) {
            Log.d(TAG, "onCallStateChanged called on thread: ${Thread.currentThread().name}, state: $state")
            handleCallStateChange(state)
        }
    }
    
    /**
     * Reports only transitions. Starting from IDLE, an answered incoming call goes RINGING, giving
     * callStarted, then OFFHOOK, giving callStarted again, then IDLE, giving callEnded. An
     * outgoing call goes IDLE to OFFHOOK to IDLE and gives callStarted then callEnded. A repeat of
     * the same state returns before lastCallState is touched.
     */
    private fun handleCallStateChange(state: Int) {
        Log.d(TAG, "Call state changed: $state (previous: $lastCallState) on thread: ${Thread.currentThread().name}")
        
        // Only send events on actual state transitions
        if (state == lastCallState) {
            return
        }
        
        val event = when (state) {
            TelephonyManager.CALL_STATE_RINGING -> {
                // Incoming call detected
                "callStarted"
            }
            TelephonyManager.CALL_STATE_OFFHOOK -> {
                // Call started (either incoming or outgoing)
                "callStarted"
            }
            TelephonyManager.CALL_STATE_IDLE -> {
                // Call ended - only report if we had an active call before
                if (lastCallState != TelephonyManager.CALL_STATE_IDLE) {
                    "callEnded"
                } else {
                    null // Don't report idle state if we weren't tracking a call
                }
            }
            else -> {
                // Unknown state, don't report
                Log.w(TAG, "Unknown call state: $state")
                null
            }
        }
        
        // Updated even for unknown states, so the next change is compared with that unknown value.
        lastCallState = state
        
        event?.let {
            Log.d(TAG, "Notifying Flutter: $it")
            notifyCallStateChange(it)
        }
    }
    
    private fun hasPhonePermission(): Boolean {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == 
               PackageManager.PERMISSION_GRANTED
    }
    
    /**
     * A call while already listening returns at once. Without permission nothing is registered: it
     * sends permissionDenied and restarts the poller, which calls back here once the permission is
     * granted.
     */
    fun startListening() {
        if (isListening) {
            Log.d(TAG, "Phone call listener already started")
            return
        }
        
        if (!hasPhonePermission()) {
            Log.w(TAG, "READ_PHONE_STATE permission not granted, will monitor for permission grant")
            isWaitingForPermission = true
            // Notify Flutter that permission is needed
            notifyPermissionDenied()
            // Start monitoring for permission changes
            startPermissionMonitoring()
            return
        }
        
        // Gerçek izin verildi, artık normal duruma dön
        stopPermissionMonitoring()
        isWaitingForPermission = false
        
        try {
            Log.d(TAG, "Starting phone call listener with permission granted")
            phoneStateListener = callStateListener
            // isListening is set only after listen returns, so a thrown SecurityException leaves
            // the detector not listening and a later start can try again.
            telephonyManager?.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE)
            isListening = true
            
            val currentState = telephonyManager?.callState ?: TelephonyManager.CALL_STATE_IDLE
            Log.d(TAG, "Phone call listener started successfully, current state: $currentState")
            
        } catch (e: SecurityException) {
            Log.e(TAG, "Security exception when starting phone call listener", e)
            notifyPermissionDenied()
        } catch (e: Exception) {
            Log.e(TAG, "Error starting phone call listener", e)
            notifyError("Failed to start phone call detection: ${e.message}")
        }
    }
    
    fun stopListening() {
        // While it is only waiting for permission, this goes on and stops the poller too.
        if (!isListening && !isWaitingForPermission) {
            Log.d(TAG, "Phone call listener not started")
            return
        }
        
        try {
            // Stop permission monitoring
            stopPermissionMonitoring()
            
            phoneStateListener?.let { listener ->
                telephonyManager?.listen(listener, PhoneStateListener.LISTEN_NONE)
            }
            phoneStateListener = null
            isListening = false
            isWaitingForPermission = false
            // Resetting to IDLE means that an IDLE state seen after the next start is not reported
            // as callEnded.
            lastCallState = TelephonyManager.CALL_STATE_IDLE
            Log.d(TAG, "Phone call listener stopped")
        } catch (e: Exception) {
            Log.e(TAG, "Error stopping phone call listener", e)
        }
    }
    
    /**
     * Cleanup method to be called when the detector is no longer needed
     */
    fun cleanup() {
        Log.d(TAG, "Cleaning up PhoneCallDetector")
        stopListening()
        // stopListening has already stopped the poller; a second stop does nothing.
        stopPermissionMonitoring()
        eventSink = null
    }
    
    /**
     * Start monitoring for permission changes
     */
    private fun startPermissionMonitoring() {
        // Stop any existing monitoring first
        stopPermissionMonitoring()
        
        Log.d(TAG, "Starting permission monitoring...")
        
        // The run checks isWaitingForPermission first, so a run that still fires after waiting has
        // ended exits without rescheduling.
        permissionCheckRunnable = object : Runnable {
            override fun run() {
                if (!isWaitingForPermission) {
                    return
                }
                
                if (hasPhonePermission()) {
                    Log.d(TAG, "Permission granted! Automatically starting phone call listener")
                    // startListening clears the waiting flag and this runnable's reference, and
                    // this branch does not repost, so polling ends here.
                    startListening()
                } else {
                    // Continue monitoring every 1 second
                    mainHandler.postDelayed(this, 1000)
                }
            }
        }
        
        // Start monitoring every second
        mainHandler.postDelayed(permissionCheckRunnable!!, 1000)
    }
    
    /**
     * Stop permission monitoring
     */
    private fun stopPermissionMonitoring() {
        permissionCheckRunnable?.let {
            mainHandler.removeCallbacks(it)
            permissionCheckRunnable = null
            Log.d(TAG, "Stopped permission monitoring")
        }
    }
    
    /**
     * Safely notify Flutter on main thread
     */
    private fun notifyCallStateChange(event: String) {
        // The timestamp is taken when the change is handled, before the post, so it does not
        // include the wait for the main thread.
        val arguments = mapOf(
            "event" to event,
            "timestamp" to System.currentTimeMillis()
        )
        Log.d(TAG, "Notifying Flutter: $event")
        
        mainHandler.post {
            try {
                // Runs later on the main thread and reads the sink only then; a null sink silently
                // drops the event.
                eventSink?.success(arguments)
            } catch (e: Exception) {
                Log.e(TAG, "Error sending event to Flutter", e)
            }
        }
    }
    
    /**
     * Safely notify Flutter of errors on main thread
     */
    private fun notifyError(message: String) {
        // Sent through success and not through the sink's error method, so Flutter receives it as
        // an ordinary event whose event field is error.
        val arguments = mapOf(
            "event" to "error",
            "message" to message
        )
        
        mainHandler.post {
            try {
                eventSink?.success(arguments)
            } catch (e: Exception) {
                Log.e(TAG, "Error sending error event", e)
            }
        }
    }
    
    /**
     * Safely notify Flutter of permission denial on main thread
     */
    private fun notifyPermissionDenied() {
        // Has the same map shape as notifyError; startListening sends it both when the permission
        // is missing and on a SecurityException.
        val arguments = mapOf(
            "event" to "permissionDenied",
            "message" to "READ_PHONE_STATE permission is required for phone call detection"
        )
        
        mainHandler.post {
            try {
                eventSink?.success(arguments)
            } catch (e: Exception) {
                Log.e(TAG, "Error sending permission denied event", e)
            }
        }
    }
}
