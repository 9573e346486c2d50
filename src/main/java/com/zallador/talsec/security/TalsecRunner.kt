/*
 * Builds one process-wide runner that, in a coroutine launched at construction, creates storage,
 * device config, checks, a security context and the service, then passes start and stop calls on
 * to that service. The scope uses a SupervisorJob, so one failing child does not cancel the
 * others. Both start and stop join the setup job first, so a call made before setup ends waits
 * instead of reading unset lateinit fields.
 */
package com.zallador.talsec.security

import android.content.Context
import com.zallador.talsec_security.security.api.TalsecMode
import config.TalsecConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import storage.Storage

internal class TalsecRunner constructor(
    context: Context,
    talsecConfig: TalsecConfig,
    mode: TalsecMode
) {
    lateinit var service: SecurityService
    lateinit var config: DeviceConfig
    lateinit var storage: Storage
    lateinit var guard: AppSecurityContext
    lateinit var checks: SecurityChecks

    // Foreground mode runs on the main thread, background mode on the default pool
    val scope: CoroutineScope = CoroutineScope(SupervisorJob() + when (mode) {
        TalsecMode.FOREGROUND -> Dispatchers.Main
        TalsecMode.BACKGROUND -> Dispatchers.Default
    })

    // The fields above are set by this job; start and stop wait for it.
    private val initJob: Job

    init {
        // Setup runs asynchronously, so reading any lateinit field directly before initJob
        // completes throws.
        initJob = scope.launch {
            storage = Storage(context)
            config = DeviceConfig.from(talsecConfig)
            checks = SecurityChecks(storage.readData())
            guard = AppSecurityContext.getInstance(
                storage,
                talsecConfig,
                context,
                config.options
            )

            // The service is given a scope built from this setup coroutine's context, so it shares
            // the setup job and dispatcher.
            service = SecurityService(
                context,
                checks.getPolicy(),
                storage.readData().identifier.asString(),
                guard,
                config,
                talsecConfig,
                CoroutineScope(coroutineContext)
            )
        }
    }

    // Undispatched: once the fields are set, the call runs at once on the caller's thread.
    fun stop() {
        scope.launch(start = CoroutineStart.UNDISPATCHED) { initJob.join(); service.stop() }
    }

    fun start() {
        scope.launch(start = CoroutineStart.UNDISPATCHED) { initJob.join(); service.start() }
    }

    companion object {
        lateinit var instance: TalsecRunner

        /**
         * Only the first call's arguments are used; once an instance exists, later context, config
         * and mode arguments are ignored.
         */
        @Synchronized
        fun getInstance(
            context: Context,
            talsecConfig: TalsecConfig,
            mode: TalsecMode
        ): TalsecRunner {
            if (!::instance.isInitialized) {
                instance =
                    TalsecRunner(context, talsecConfig, mode)
            }
            return instance
        }
    }
}
