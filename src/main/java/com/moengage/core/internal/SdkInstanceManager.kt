/*
 * Builds an SdkInstance from an InitConfig, keeps it as the default when asked, sets the global
 * debug flag, then queues module setup and, if remote config allows, a crash-log sync. The
 * preferences extension gives each instance its own SharedPreferences file, named by its instance
 * id.
 */
package com.moengage.core.internal

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.ApplicationInfo
import com.moengage.core.internal.debugger.crashtracker.CrashSyncHandler
import com.moengage.core.internal.debugger.crashtracker.CrashTrackerManager
import com.moengage.core.internal.global.GlobalState
import com.moengage.core.internal.initialisation.InitConfig
import com.moengage.core.internal.logger.Logger
import com.moengage.core.internal.model.InstanceMeta
import com.moengage.core.internal.model.SdkInstance

/**
 * The initialised default SDK instance.
 */
internal object SdkInstanceManager {

    /**
     * Volatile so readers outside the lock, such as the crash handler and lifecycle callbacks, see
     * the latest instance.
     */
    @Volatile
    var defaultInstance: SdkInstance? = null
        private set

    /**
     * Synchronized so two initialisations never interleave their writes to defaultInstance and the
     * global debug flag.
     */
    @Synchronized
    fun initialise(context: Context, initConfig: InitConfig, isDefault: Boolean): SdkInstance {
        // Infix and binds tighter than !=, so the flag bit is masked first and any set bit means
        // debuggable.
        val debuggable = context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
        val instance = SdkInstance(
            InstanceMeta(initConfig.appId, isDefault),
            initConfig,
            Logger("MoEngage_${initConfig.appId}", initConfig.log, debuggable),
        )
        // A non-default instance is returned to the caller but not kept here.
        if (isDefault) defaultInstance = instance
        // Each call sets the shared flag again, so the latest initialisation decides it.
        GlobalState.setDebugBuild(debuggable)
        instance.logger.log { "initialise(): ${initConfig.appId} in ${initConfig.dataCenter}, ${initConfig.environmentConfig.environment}" }
        // Setup is submitted to the instance's task handler, so it may still be running after this
        // returns.
        ModuleManager.setupModules(context.applicationContext, instance)
        // The && short-circuits: the crash tracker is set up only when remote config enables it,
        // and pending logs sync only if setup returns true.
        if (instance.remoteConfig.crashTrackerConfig.status && CrashTrackerManager.setup(context.applicationContext)) {
            CrashSyncHandler.getInstance(context.applicationContext, instance).syncPendingCrashLogsAsync()
        }
        return instance
    }
}

/**
 * The instance's own stored settings.
 */
internal fun SdkInstance.preferences(context: Context): SharedPreferences =
    context.getSharedPreferences("moengage_${instanceMeta.instanceId}", Context.MODE_PRIVATE)
