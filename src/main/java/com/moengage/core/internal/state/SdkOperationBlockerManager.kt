/*
 * Tracks, for each SDK instance, which OperationBlocker conditions currently hold, and derives one
 * operational flag from them. The constructor fills the set from remote config (app disabled) and
 * init config (user registration enabled). SDK_DISABLED is only added later, by evaluation.
 * Worker-thread evaluation re-checks a blocker against remote config, the stored SDK status or
 * user registration, adds or removes it, and recomputes isOperational under one lock. Queries read
 * the set under the same lock, and the companion caches one manager per instance id so every
 * caller shares that state.
 */
package com.moengage.core.internal.state

import android.content.Context
import androidx.annotation.VisibleForTesting
import androidx.annotation.WorkerThread
import com.moengage.core.internal.cache.CachedInstanceProvider
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.model.initialisation.OperationBlocker
import com.moengage.core.internal.utils.CoreUtils
import com.moengage.core.internal.utils.coreRepository
import java.util.Collections

class SdkOperationBlockerManager(
    private val sdkInstance: SdkInstance,
) {

    private val tag = "Core_SdkOperationBlockerManager"

    /**
     * True when there are no operation blockers.
     */
    internal var isOperational: Boolean = true
        private set

    /**
     * Holds the three blockers that the evaluation below has branches for, so evaluating the
     * defaults re-checks all of those conditions.
     */
    private val defaultBlockers = setOf(
        OperationBlocker.ACCOUNT_SUSPENDED,
        OperationBlocker.SDK_DISABLED,
        OperationBlocker.USER_STATE_CONTEXT_INVALID
    )

    /**
     * The set is synchronized, but every change to it and the isOperational recompute also happen
     * inside lock, so the set and the flag change together for readers that take the lock.
     */
    private val operationBlockers =
        Collections.synchronizedSet(mutableSetOf<OperationBlocker>())

    private val lock = Any()

    init {
        // Add initial operation blockers based on the SDK initialization config and remote config.
        sdkInstance.run {
            if (!remoteConfig.isAppEnabled) {
                operationBlockers.add(OperationBlocker.ACCOUNT_SUSPENDED)
            }

            // When user registration is enabled, operations stay blocked until the user state context is valid.
            val userRegConfig = initConfig.userRegistrationConfig
            if (userRegConfig.isRegistrationEnabled) {
                operationBlockers.add(OperationBlocker.USER_STATE_CONTEXT_INVALID)
            }
        }

        // Example: app enabled and registration enabled gives {USER_STATE_CONTEXT_INVALID}, so the
        // instance starts non-operational until an evaluation finds the user registered.
        isOperational = operationBlockers.isEmpty()
    }

    @WorkerThread
    internal fun evaluateAndUpdateInstanceStateBlocker(context: Context, blocker: OperationBlocker) {
        // Holding lock across the check, the add or remove, and the recompute keeps isOperational
        // matching the set; concurrent evaluations run one at a time.
        synchronized(lock) {
            sdkInstance.logger.log { "$tag evaluateAndUpdateInstanceStateBlocker() : $blocker" }
            when (blocker) {
                // Each branch is idempotent: adding a blocker that is already present, or removing
                // one that is absent, leaves the set unchanged, so repeated evaluation does
                // nothing extra.
                OperationBlocker.ACCOUNT_SUSPENDED -> {
                    if (isAccountActive()) {
                        sdkInstance.logger.log { "$tag evaluateAndUpdateInstanceStateBlocker() : Account is active." }
                        operationBlockers.remove(blocker)
                    } else {
                        sdkInstance.logger.log { "$tag evaluateAndUpdateInstanceStateBlocker() : Account is suspended." }
                        operationBlockers.add(blocker)
                    }
                }
                OperationBlocker.SDK_DISABLED -> {
                    if (isSdkEnabled(context)) {
                        sdkInstance.logger.log { "$tag evaluateAndUpdateInstanceStateBlocker() : SDK is enabled." }
                        operationBlockers.remove(blocker)
                    } else {
                        sdkInstance.logger.log { "$tag evaluateAndUpdateInstanceStateBlocker() : SDK is disabled." }
                        operationBlockers.add(blocker)
                    }
                }
                OperationBlocker.USER_STATE_CONTEXT_INVALID -> {
                    if (isUserStateContextValid(context)) {
                        sdkInstance.logger.log { "$tag evaluateAndUpdateInstanceStateBlocker() : User state context is valid." }
                        operationBlockers.remove(blocker)
                    } else {
                        sdkInstance.logger.log { "$tag evaluateAndUpdateInstanceStateBlocker() : User state context is invalid." }
                        operationBlockers.add(blocker)
                    }
                }
            }

            // Recomputed after every evaluation, so removing the last blocker flips the flag to
            // true and any remaining blocker keeps it false.
            isOperational = operationBlockers.isEmpty()
        }
    }

    /**
     * Takes the lock once per blocker, not around the whole loop, so another thread may read the
     * flag after only some blockers were updated; an empty set changes nothing.
     */
    @WorkerThread
    internal fun evaluateAndUpdateInstanceStateBlockers(
        context: Context,
        blockers: Set<OperationBlocker> = defaultBlockers,
    ) {
        sdkInstance.logger.log { "$tag evaluateAndUpdateInstanceStateBlockers() : " }
        blockers.forEach { evaluateAndUpdateInstanceStateBlocker(context, it) }
    }

    /**
     * Reads the current remote config value, while the init block samples it only once at
     * construction.
     */
    @VisibleForTesting
    internal fun isAccountActive(): Boolean = sdkInstance.remoteConfig.isAppEnabled

    fun isBlockedBy(blocker: OperationBlocker): Boolean {
        synchronized(lock) {
            return operationBlockers.contains(blocker)
        }
    }

    fun isNotBlockedBy(blocker: OperationBlocker): Boolean {
        synchronized(lock) {
            return !operationBlockers.contains(blocker)
        }
    }

    /**
     * Reads the SDK status through the instance's core repository, which is why a Context is
     * needed.
     */
    @VisibleForTesting
    internal fun isSdkEnabled(context: Context): Boolean =
        sdkInstance.coreRepository(context).getSdkStatus().isEnabled

    @VisibleForTesting
    internal fun isUserStateContextValid(context: Context): Boolean =
        CoreUtils.isUserRegistered(context, sdkInstance)

    companion object {
        // Keyed by instance id, so all callers for one SDK instance share one manager and its
        // blocker set.
        private val instance = CachedInstanceProvider<SdkOperationBlockerManager>()

        @VisibleForTesting
        fun clearCache() {
            instance.clear()
        }

        // Returns the cached manager or builds one, so the init block's seeding runs only on first
        // creation for that id.
        internal fun getInstance(sdkInstance: SdkInstance): SdkOperationBlockerManager {
            return instance.getOrPut(sdkInstance.instanceMeta.instanceId) {
                SdkOperationBlockerManager(sdkInstance)
            }
        }

        // After removal, the next getInstance builds a fresh manager and re-seeds the blockers
        // from the configs as they are then.
        internal fun removeInstance(instanceId: String) {
            instance.removeInstance(instanceId)
        }
    }
}
