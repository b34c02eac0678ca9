/*
 * Fetches in-app campaign meta from the server for one SDK instance and decides when a fetch is
 * needed. The public syncMeta holds metaSyncLock. Scheduled syncs are gated by a time interval.
 * IMMEDIATE syncs that carry user state are compared against the last synced uid and identities.
 * The private syncMeta does the fetch, cache refresh and callbacks, and its finally block drains
 * pendingImmediateSyncs one entry at a time through triggerPendingSync. The flags
 * isSyncInProgress, isMetaSyncSuccessful and hasMetaSyncCompleted feed isMetaSyncSuccessful() and
 * hasMetaSyncFailed, and resetMetaSyncStatus clears them.
 */
package com.moengage.inapp.internal

import android.content.Context
import com.moengage.core.LogLevel
import com.moengage.core.internal.CoreInternalHelper
import com.moengage.core.internal.exception.NetworkRequestDisabledException
import com.moengage.core.internal.exception.NetworkRequestFailedException
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.model.network.UserIdentifiers
import com.moengage.core.internal.notifier.userstate.UserStateData
import com.moengage.core.internal.utils.CoreUtils
import com.moengage.core.internal.utils.currentSeconds
import com.moengage.inapp.internal.model.SyncType
import com.moengage.inapp.internal.model.testinapp.TestInAppEventTrackingData
import com.moengage.inapp.internal.model.testinapp.TestInAppMeta
import com.moengage.inapp.internal.testinapp.TestInAppEventHelper
import campaigns.mapToUserIdentifiers

internal class MetaSyncManager(private val sdkInstance: SdkInstance) {
    private val tag = "InApp_10.3.0_MetaSyncManager"
    /**
     * Guards the public syncMeta. JVM monitors are reentrant, so when triggerPendingSync calls
     * syncMeta again on the same thread, it re-enters this lock instead of blocking.
     */
    private val metaSyncLock = Any()
    /**
     * Starts as an empty map but becomes null after resetMetaSyncStatus. This matters because
     * shouldTriggerImmediateSync uses equals: state with no identities map yields null, which
     * differs from the initial empty map but matches null after a reset.
     */
    private var previouslySyncedUserIdentity: Map<String, String>? = mapOf()
    private var previouslySyncedUID: String? = null

    /**
     * Snapshot of the test in-app meta read before the last successful fetch. isSyncRequired
     * forces a fetch whenever the repository's current value is not equal to it.
     */
    private var lastSyncedTestInAppMeta : TestInAppMeta? = null

    /**
     * Keeps track of the pending immediate sync tasks which are to be executed
     */
    private val pendingImmediateSyncs = mutableListOf<UserStateData>()

    private var isSyncInProgress: Boolean = false
    private var isMetaSyncSuccessful: Boolean = false

    /**
     * Maintain a variable to check if the calls waiting for metaSync will be unblocked.
     */
    internal var hasMetaSyncCompleted: Boolean = false

    /**
     * Seconds from currentSeconds(). A value of 0 means the first SEGMENT_RE_EVALUATION sync
     * always passes the interval check.
     */
    private var lastSegmentReEvaluationSyncTime: Long = 0

    /**
     * defines if a meta sync has completed successfully and can be used for showing
     * InApps and other operations
     */
    internal fun isMetaSyncSuccessful(): Boolean {
        // Both flags must be true. Before any attempt, or after a reset, this returns false even
        // though isMetaSyncSuccessful alone could be stale.
        return hasMetaSyncCompleted && isMetaSyncSuccessful
    }

    /**
     * defines that the sdk has attempted to sync campaign meta but was not successful
     */
    internal val hasMetaSyncFailed: Boolean
        get() = hasMetaSyncCompleted && !isMetaSyncSuccessful

    fun syncMeta(
        context: Context,
        syncType: SyncType,
        userStateData: UserStateData? = null,
        onMetaSyncSuccess: (Context) -> Unit,
        onMetaSyncFailed: (Context) -> Unit,
    ) {
        synchronized(metaSyncLock) {
            sdkInstance.logger.log(
                message = { "$tag syncMeta() : $userStateData, syncType: $syncType" },
            )
            when {
                // Branches are checked in order. Anything that is not an IMMEDIATE sync carrying
                // user state takes this interval-gated path, which reads identifiers from core.
                syncType != SyncType.IMMEDIATE || userStateData == null -> {
                    sdkInstance.logger.log(
                        message = { "$tag syncMeta() : will try syncing meta" },
                    )
                    val repository = InAppInstanceProvider.getRepositoryForInstance(context, sdkInstance)
                    val testInAppMetaData = repository.getTestInAppMetaData()
                    val (lastSyncTime, apiSyncInterval) = when (syncType) {
                        // Segment re-evaluation uses an in-memory timestamp and a fixed 180-second
                        // interval. For example, with the last run at 1000 and now at 1150, 1180 <
                        // 1150 is false, so it skips unless another isSyncRequired condition
                        // holds.
                        SyncType.SEGMENT_RE_EVALUATION -> Pair(lastSegmentReEvaluationSyncTime, 180L)
                        else -> Pair(repository.getLastSyncTime(), repository.getApiSyncInterval())
                    }

                    if (isSyncRequired(lastSyncTime, currentSeconds(), apiSyncInterval, isMetaSyncSuccessful(), testInAppMetaData)) {
                        fetchUserIdentitiesAndSyncMeta(
                            context,
                            onMetaSyncSuccess,
                            onMetaSyncFailed,
                            syncType,
                        )
                    }
                }

                // Reached only for IMMEDIATE syncs with non-null userStateData.
                isSyncInProgress -> {
                    sdkInstance.logger.log(
                        LogLevel.DEBUG,
                        message = { "$tag syncMeta(): Sync already in progress, adding to pendingImmediateSyncs" },
                    )
                    // The queue is FIFO, since triggerPendingSync removes index 0. This call's
                    // callbacks are not stored; a queued entry later runs with the callbacks of
                    // whichever sync drains it.
                    pendingImmediateSyncs.add(userStateData)
                    sdkInstance.logger.log(
                        LogLevel.DEBUG,
                        message = { "$tag syncMeta(): pendingImmediateSyncs: ${pendingImmediateSyncs.size}" },
                    )
                    return
                }

                // Identifiers match what was last synced, so no fetch runs. The queue is still
                // drained, and if it is empty, the sync is marked completed.
                !shouldTriggerImmediateSync(
                    previouslySyncedUID,
                    previouslySyncedUserIdentity,
                    userStateData,
                ) -> {
                    sdkInstance.logger.log(
                        LogLevel.DEBUG,
                        message = { "$tag syncMeta(): user identifiers are unchanged, cancelling sync with $syncType" },
                    )
                    triggerPendingSync(context, syncType, onMetaSyncSuccess, onMetaSyncFailed)
                }

                else -> {
                    // The identifiers are recorded before the fetch. A later identical state is
                    // therefore skipped even if this fetch fails.
                    previouslySyncedUID = userStateData.data?.getString("uid")
                    // The stored map is declared with non-null values, while the user state map
                    // allows null values, so this cast is unchecked.
                    @Suppress("UNCHECKED_CAST")
                    previouslySyncedUserIdentity =
                        userStateData.data?.getMap<String, String?>("identities") as Map<String, String>?
                    syncMeta(
                        context,
                        mapToUserIdentifiers(userStateData),
                        onMetaSyncSuccess,
                        onMetaSyncFailed,
                        syncType,
                    )
                }
            }
        }
    }

    /**
     * Performs the actual fetch. It is only called from inside the public syncMeta or its helpers,
     * so metaSyncLock is already held.
     */
    private fun syncMeta(
        context: Context,
        identifiers: UserIdentifiers,
        onMetaSyncSuccess: (Context) -> Unit,
        onMetaSyncFailed: (Context) -> Unit,
        syncType: SyncType,
    ) {
        try {
            sdkInstance.logger.log(
                message = { "$tag syncMeta() :  identifiers: $identifiers " },
            )
            isSyncInProgress = true

            val instanceProvider = InAppInstanceProvider
            val repositoryForInstance = instanceProvider.getRepositoryForInstance(context, sdkInstance)
            val testInAppMeta = repositoryForInstance.getTestInAppMetaData()
            // The fetch, expired-campaign deletion and cache update all run before the triggered
            // handler is notified. Any exception skips the remaining steps and goes to the catch
            // block.
            repositoryForInstance.fetchInAppCampaignMeta(
                CoreUtils.getDeviceType(context),
                CoreUtils.isNotificationEnabled(context),
                CoreInternalHelper.getInSessionAttributes(
                    context,
                    sdkInstance,
                ),
                identifiers,
                testInAppMeta,
            )
            repositoryForInstance.deleteExpiredCampaigns()
            repositoryForInstance.updateCache()

            val triggeredInAppHandler = InAppInstanceProvider.getTriggeredInAppHandlerInstance(context, sdkInstance)
            triggeredInAppHandler.onMetaSyncCompleted()

            // Set before onMetaSyncCompleted, so isMetaSyncSuccessful() already returns true when
            // onMetaSyncSuccess runs.
            isMetaSyncSuccessful = true
            if (syncType == SyncType.SEGMENT_RE_EVALUATION) {
                sdkInstance.logger.log(message = { "$tag syncMeta(): Updating last sync time for Segment ReEvaluation sync type" })
                lastSegmentReEvaluationSyncTime = currentSeconds()
            }
            onMetaSyncCompleted()
            // Stores the test meta read before the fetch, which is the value the next
            // isSyncRequired compares against.
            lastSyncedTestInAppMeta = testInAppMeta
            onMetaSyncSuccess(context)
        } catch (e: Throwable) {
            // Catches any Throwable from the try block, including one thrown by onMetaSyncSuccess.
            // In that case the success flag is cleared and onMetaSyncFailed is also invoked.
            when (e) {
                is NetworkRequestFailedException -> {
                    sdkInstance.logger.log(
                        LogLevel.ERROR,
                        e,
                    ) { "$tag syncMeta() : Meta Sync API Failed" }

                    // Only a failed network request records the test in-app sync-failure event.
                    // Disabled requests and other errors are just logged.
                    TestInAppEventHelper.trackTestInAppEvent(
                        sdkInstance,
                        TestInAppEventTrackingData(
                            eventName = "TEST_INAPP_META_SYNC_FAIL",
                            state = getCurrentState(sdkInstance),
                        ),
                    )
                }

                is NetworkRequestDisabledException -> {
                    sdkInstance.logger.log(
                        LogLevel.ERROR,
                        message = { "$tag syncMeta() : Account or SDK Disabled." },
                    )
                }

                else -> {
                    sdkInstance.logger.log(
                        LogLevel.ERROR,
                        e,
                    ) { "$tag syncMeta() : " }
                }
            }
            // Clearing the flag here makes hasMetaSyncFailed true once onMetaSyncCompleted sets
            // hasMetaSyncCompleted.
            isMetaSyncSuccessful = false
            onMetaSyncCompleted()
            onMetaSyncFailed(context)
        } finally {
            /**
             * After successful or failed completion of the meta task trigger the next task
             */
            triggerPendingSync(context, SyncType.IMMEDIATE, onMetaSyncSuccess, onMetaSyncFailed)
        }
    }

    /**
     * Shared by the success and failure paths. It clears the in-progress flag so later requests
     * are no longer queued.
     */
    private fun onMetaSyncCompleted() {
        isSyncInProgress = false
        hasMetaSyncCompleted = true
    }

    /**
     * Used by the interval-gated path. Identifiers come from core instead of from user state data,
     * and previousIdentities is sent as null.
     */
    private fun fetchUserIdentitiesAndSyncMeta(
        context: Context,
        onMetaSyncSuccess: (Context) -> Unit,
        onMetaSyncFailed: (Context) -> Unit,
        syncType: SyncType,
    ) {
        sdkInstance.logger.log(LogLevel.DEBUG, message = { "$tag fetchUserIdentitiesAndSyncMeta():" })
        // Overwrites the stored identifiers, so later IMMEDIATE requests are compared against what
        // core reported here.
        previouslySyncedUserIdentity = CoreInternalHelper.getUserIdentities(
            context,
            sdkInstance,
        )
        previouslySyncedUID = CoreInternalHelper.getUserUniqueId(context, sdkInstance)
        sdkInstance.logger.log(
            LogLevel.DEBUG,
            message = { "$tag fetchUserIdentitiesAndSyncMeta(): user identity: $previouslySyncedUserIdentity, uid: $previouslySyncedUID" },
        )
        syncMeta(
            context = context,
            identifiers = UserIdentifiers(
                uid = previouslySyncedUID,
                identities = previouslySyncedUserIdentity,
                previousIdentities = null,
            ),
            onMetaSyncSuccess = onMetaSyncSuccess,
            onMetaSyncFailed = onMetaSyncFailed,
            syncType = syncType,
        )
    }

    /**
     * If there are pending sync to be scheduled then triggers the next sync even if the
     * previous task was a failure
     */
    private fun triggerPendingSync(
        context: Context, syncType: SyncType,
        successCallback: (Context) -> Unit,
        failureCallback: (Context) -> Unit,
    ) {
        // Errors are caught so that a failure starting the next sync does not escape the finally
        // block of syncMeta.
        try {
            sdkInstance.logger.log(
                message = { "$tag triggerPendingSync(): pendingImmediateSyncs: ${pendingImmediateSyncs.size}" },
            )
            if (pendingImmediateSyncs.isNotEmpty()) {
                // Re-enters the public syncMeta, with IMMEDIATE when called from the finally
                // block, so the popped entry still goes through the identifier comparison. Each
                // drained entry can drain the next one recursively.
                syncMeta(context, syncType, pendingImmediateSyncs.removeAt(0), successCallback, failureCallback)
            } else {
                // With nothing queued, this marks the sync idle and completed, even when no fetch
                // ran, as on the unchanged-identifier path.
                isSyncInProgress = false
                hasMetaSyncCompleted = true
            }
        } catch (e: Throwable) {
            sdkInstance.logger.log(
                LogLevel.ERROR,
                e,
            ) { "$tag triggerPendingSync(): " }
        }
    }

    /**
     * Check if a sync operation with server is to be performed depending upon the last sync time and
     * the current time elapsed
     **/
    internal fun isSyncRequired(
        lastSyncTime: Long,
        currentTime: Long,
        apiSyncInterval: Long,
        isMetaSyncSuccessful: Boolean,
        testInAppMeta: TestInAppMeta?
    ): Boolean {
        sdkInstance.logger.log(
            LogLevel.DEBUG,
            message = { "$tag isServerSyncRequired(): $apiSyncInterval in seconds, lastSyncTime: $lastSyncTime , currentTime: $currentTime" },
        )
        // Any one condition triggers a fetch. The interval check is strict: with lastSyncTime 1000
        // and interval 900, now=1900 gives false and now=1901 gives true. The test meta comparison
        // uses equals, so null compared with null counts as unchanged.
        return !isMetaSyncSuccessful || (lastSyncTime + apiSyncInterval < currentTime) || lastSyncedTestInAppMeta != testInAppMeta
    }

    /**
     * Resets the meta sync status and the previously synced user data
     */
    internal fun resetMetaSyncStatus() {
        // After a reset, isMetaSyncSuccessful() is false, so the next interval-gated sync always
        // fetches. Also, an IMMEDIATE state with null uid and no identities now matches the
        // cleared values and is skipped.
        sdkInstance.logger.log(
            message = { "$tag resetMetaSyncStatus() : Reset InApp Meta sync status" },
        )
        hasMetaSyncCompleted = false
        isMetaSyncSuccessful = false
        previouslySyncedUID = null
        previouslySyncedUserIdentity = null
        lastSegmentReEvaluationSyncTime = 0
    }

    /**
     * Whether a change in user identifiers has triggered a change in
     * the currently synced user identifier data
     *
     * If any change with respect to the old identities is found then the actual change/trigger in
     * user identities has happened.
     */
    internal fun shouldTriggerImmediateSync(
        previousUid: String?,
        previousIdentities: Map<String, String>?,
        userStateData: UserStateData?,
    ): Boolean {
        // A null userStateData, or null data, makes both current values null.
        val data = userStateData?.data

        val currentIdentities = data?.getMap<String, String?>("identities")
        // The identity maps are compared by entries. The same uid with {email=a} before and after
        // returns false, while adding any key or changing any value returns true.
        val currentUID = data?.getString("uid")

        // triggers state change only if identities are different from previously synced
        return currentUID != previousUid || currentIdentities != previousIdentities
    }
}
