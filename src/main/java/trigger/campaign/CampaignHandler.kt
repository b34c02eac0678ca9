/*
 * Keeps trigger paths for one campaign module and evaluates them as events arrive, saving progress
 * and scheduling delayed checks. Path creation or module initialisation loads paths into the
 * repository cache, sets the module's evaluation-path-available flag, and then replays the
 * campaign evaluations and events that were queued as pending while the flag was false. Each event
 * is matched first against primary nodes and then against secondary nodes. Every matched path goes
 * through CampaignEvaluator, and its result decides whether the path is reset, deleted or kept;
 * allowed and disallowed campaign maps are then reported back to the repository. All work runs as
 * jobs on sdkInstance.taskHandler, and only event evaluation takes the lock.
 */
package trigger.campaign

import android.content.Context
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.moengage.core.internal.executor.Job
import com.moengage.core.internal.global.GlobalCache
import com.moengage.core.internal.model.Event
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.utils.CoreUtils
import com.moengage.core.internal.utils.currentMillis
import com.moengage.trigger.evaluator.internal.models.CampaignEvaluationResult
import com.moengage.trigger.evaluator.internal.models.CampaignFailureReason
import com.moengage.trigger.evaluator.internal.models.CampaignModule
import com.moengage.trigger.evaluator.internal.models.EvaluationTriggerPoint
import com.moengage.trigger.evaluator.internal.work.CampaignEvaluationWorker
import app.campaign.trigger.CampaignPathInfo
import app.campaign.trigger.EnrichedEvent
import app.campaign.trigger.TriggerCampaignData
import utils.toEventAttributes
import java.util.concurrent.TimeUnit

/**
 * Handles exactly one campaignModule. Every repository and storage call passes that module, so
 * this handler only reads and writes state for that module.
 */
internal class CampaignHandler(
    private val context: Context,
    private val sdkInstance: SdkInstance,
    private val campaignModule: CampaignModule
) {

    private val logTag = "TriggerEvaluator_2.5.0_CampaignHandler"

    /**
     * Taken only inside submitEventEvaluation, so event-evaluation jobs run one at a time.
     * Campaign evaluation, path creation, initialisation and deletion jobs do not take this lock.
     */
    private val lock = Any()
    /**
     * Shared per sdkInstance. It holds the availability flag, the cached CampaignPathInfo objects,
     * the pending campaigns and events, and the success and failure notifications. Path objects
     * read from here are changed by this class and then saved through the trigger repository.
     */
    private val repository = TriggerComponentProvider.getModuleCacheManager(sdkInstance)

    /**
     * Evaluates the given campaign, or queues it as pending if the evaluation path is not ready yet.
     */
    fun evaluateCampaign(campaignId: String, triggerPoint: EvaluationTriggerPoint) {
        try {
            sdkInstance.logger.log(message = {
                "$logTag evaluateHasNotExecutedCampaign() : campaignId = $campaignId"
            })

            // The flag becomes true only in submitCampaignPathCreation or
            // submitModuleInitialisation. Until then, the id and trigger point are parked so that
            // evaluatePendingEventsAndCampaigns can replay them.
            val campaignPathAvailable = repository.isEvaluationPathAvailable(campaignModule)
            if (campaignPathAvailable) {
                sdkInstance.logger.log(message = {
                    "$logTag evaluateHasNotExecutedCampaign() : processing campaign"
                })
                // A null result means no path is cached for this id in the module. Nothing is
                // evaluated and nothing is queued.
                val campaignPathInfo = repository.getCampaignPath(campaignModule, campaignId)
                if (campaignPathInfo != null &&
                    campaignPathInfo.evaluateCampaignAndResetPathIfRequired(triggerPoint)
                ) {
                    sdkInstance.logger.log(message = {
                        "$logTag evaluateHasNotExecutedCampaign() : evaluation success"
                    })
                    // resetCampaignPath leaves lastPerformedPrimaryEvent untouched, so it is still
                    // readable here after the SUCCESS branch has reset the path. If it is null, a
                    // successful evaluation sends no notification.
                    campaignPathInfo.lastPerformedPrimaryEvent?.let {
                        repository.notifyCampaignEvaluationSuccess(
                            campaignModule,
                            mapOf(
                                campaignId to it
                            )
                        )
                    }
                }
                sdkInstance.logger.log(message = {
                    "$logTag evaluateHasNotExecutedCampaign() : evaluation completed"
                })
            } else {
                sdkInstance.logger.log(message = {
                    "$logTag evaluateHasNotExecutedCampaign() : campaign path not available, adding to pending list"
                })
                repository.addCampaignToPendingCampaigns(campaignModule, campaignId, triggerPoint)
            }
        } catch (e: Throwable) {
            // The throwable is logged and swallowed, so the caller and the task thread see no
            // exception.
            sdkInstance.logger.log(1, e, message = {
                "$logTag evaluateHasNotExecutedCampaign() : "
            })
        }
    }

    /**
     * Returns the path to its waiting-for-primary state: cancels the delayed worker, sets
     * primaryEventTime back to the -1L sentinel that new paths also start with, resets all nodes,
     * and saves the path. The cache entry stays, so the campaign can trigger again.
     */
    private fun resetCampaignPath(campaignPathInfo: CampaignPathInfo) {
        sdkInstance.logger.log(message = {
            "$logTag resetCampaignPath() : "
        })
        // Cancellation uses the same campaign key that scheduleCampaignEvaluationWork puts on the
        // request as a tag. This stops a pending delayed evaluation from running against a path
        // that has just been cleared.
        CoreUtils.cancelWork(
            context,
            getCampaignKey(sdkInstance, campaignPathInfo.campaignId)
        )
        campaignPathInfo.primaryEventTime = -1L
        CampaignPathBuilder(sdkInstance).resetNodes(campaignPathInfo.campaignPath)
        TriggerComponentProvider.getTriggerRepository(context, sdkInstance)
            .saveCampaignPath(campaignPathInfo)
        sdkInstance.logger.log(message = {
            "$logTag resetCampaignPath() : path reset completed"
        })
    }

    /**
     * The delay equals the secondary-condition window in milliseconds. For example, 60000 means
     * the worker runs no sooner than one minute after the primary match.
     */
    private fun scheduleCampaignEvaluationWork(campaignId: String, allowedDurationForSecondaryEvent: Long) {
        sdkInstance.logger.log(message = {
            "$logTag scheduleHasNotProcessing() : campaignId = $campaignId, duration = $allowedDurationForSecondaryEvent"
        })

        try {
            sdkInstance.logger.log(message = {
                "$logTag scheduleHasNotProcessing() : job scheduled for $campaignId"
            })

            // The worker receives the campaign id, the module as its toString() value, and the
            // instance id, so it can locate the right instance and path.
            val inputData = Data.Builder()
                .putString("campaign_id", campaignId)
                .putString("campaign_module", campaignModule.toString())
                .putString("moe_app_id", sdkInstance.instanceMeta.instanceId)
                .build()

            val request =
                OneTimeWorkRequest.Builder(CampaignEvaluationWorker::class.java)
                    .setInitialDelay(
                        allowedDurationForSecondaryEvent,
                        TimeUnit.MILLISECONDS
                    )
                    .addTag(getCampaignKey(sdkInstance, campaignId))
                    .setInputData(inputData)
                    .build()

            // The unique work name is the plain campaignId and uses REPLACE. A repeated primary
            // match therefore replaces the pending request and restarts the delay. Cancellation
            // elsewhere goes by the campaign-key tag, not by this name.
            WorkManager.getInstance(context)
                .enqueueUniqueWork(
                    campaignId,
                    ExistingWorkPolicy.REPLACE,
                    request
                )
        } catch (e: Throwable) {
            sdkInstance.logger.log(1, e, message = {
                "$logTag scheduleHasNotProcessing() : "
            })
        }
    }

    /**
     * Queues evaluateCampaign as a background job. evaluatePendingEventsAndCampaigns uses it to
     * replay parked campaigns.
     */
    fun submitCampaignEvaluation(
        campaignId: String,
        triggerPoint: EvaluationTriggerPoint
    ) {
        sdkInstance.taskHandler.submit(
            Job(
                "TAG_TRG_EVL_CAMPAIGN_EVALUATION",
                false
            ) {
                evaluateCampaign(campaignId, triggerPoint)
            }
        )
    }

    /**
     * Builds paths for campaigns not yet cached, updates the expiry of cached ones whose expiry
     * changed, leaves the rest alone, and then prunes cached campaigns that are absent from
     * campaignsData.
     */
    fun submitCampaignPathCreation(campaignsData: MutableList<TriggerCampaignData>) {
        sdkInstance.taskHandler.submit(
            Job(
                "TAG_TRG_EVL_CAMPAIGN_PATH_CREATION",
                false
            ) {
                try {
                    val campaignsForDeletion = mutableListOf<String>()
                    val triggerRepository = TriggerComponentProvider.getTriggerRepository(context, sdkInstance)
                    for (campaign in campaignsData) {
                        val campaignId = campaign.campaignId
                        val triggerJson = campaign.triggerJson
                        val expiryTime = campaign.expiryTime
                        sdkInstance.logger.log(message = {
                            "$logTag updateCampaignsForEvaluation() : campaignId = $campaignId, trigger = $triggerJson, expiryTime = $expiryTime"
                        })
                        // Every incoming id is recorded here, whether it is new, unchanged or
                        // updated. Despite its name, the list ends up holding the ids to keep, and
                        // it is passed as the active set.
                        campaignsForDeletion.add(campaignId)
                        val campaignPathInfo =
                            repository.getCampaignPath(campaignModule, campaignId)
                        // Three cases follow. No cached path means build and store a new one. An
                        // equal expiry means skip. A different expiry means update only the
                        // expiry.
                        if (campaignPathInfo == null) {
                            sdkInstance.logger.log(message = {
                                "$logTag updateCampaignsForEvaluation() : campaign not available, will add to evaluation list"
                            })
                            // The new path starts with primaryEventTime -1L, meaning no primary
                            // event yet. Its secondary window comes from getTriggerWaitTime
                            // applied to the same trigger JSON.
                            val path = CampaignPathBuilder(sdkInstance).buildCampaignPath(triggerJson)
                            sdkInstance.logger.log(message = {
                                "$logTag updateCampaignsForEvaluation() : path built $path"
                            })
                            val newCampaignPathInfo = CampaignPathInfo(
                                campaignModule = campaignModule,
                                campaignId = campaignId,
                                campaignExpiryTime = expiryTime,
                                campaignPath = path,
                                primaryEventTime = -1L,
                                allowedDurationForSecondaryCondition = getTriggerWaitTime(triggerJson),
                            )
                            // The path is both cached and persisted, so submitModuleInitialisation
                            // can reload it from storage later.
                            repository.addCacheForCampaignPath(newCampaignPathInfo)
                            triggerRepository.saveCampaignPath(newCampaignPathInfo)
                            sdkInstance.logger.log(message = {
                                "$logTag updateCampaignsForEvaluation() : campaign added in evaluation list"
                            })
                        } else if (campaignPathInfo.campaignExpiryTime == expiryTime) {
                            // Only the expiry is compared. A changed triggerJson with an equal
                            // expiry keeps the previously built path.
                            sdkInstance.logger.log(message = {
                                "$logTag updateCampaignsForEvaluation(): $campaignId already available in cache, ignoring campaign"
                            })
                        } else {
                            sdkInstance.logger.log(message = {
                                "$logTag updateCampaignsForEvaluation(): $campaignId already available in cache, will update the expiry time"
                            })
                            // Only the expiry changes, in memory and in storage. The nodes and
                            // primaryEventTime are kept, so evaluation progress survives the
                            // update.
                            campaignPathInfo.campaignExpiryTime = expiryTime
                            triggerRepository.updateExpiryTime(
                                campaignPathInfo.campaignId,
                                campaignPathInfo.campaignExpiryTime
                            )
                        }
                    }
                    sdkInstance.logger.log(message = {
                        "$logTag updateCampaignsForEvaluation() : all campaign added to list"
                    })

                    // Pruning runs as a separate job rather than inline. If campaignsData is
                    // empty, the list is empty, and every cached path for the module is deleted.
                    submitRemoveNonActiveCampaigns(campaignsForDeletion)
                    // The flag is set only after every new path is cached, so the pending replays
                    // below can find those paths.
                    repository.updateEvaluationPathAvailableStatus(campaignModule, true)
                    evaluatePendingEventsAndCampaigns()
                } catch (e: Throwable) {
                    sdkInstance.logger.log(1, e, message = {
                        "$logTag updateCampaignsForEvaluation() : "
                    })
                }
            }
        )
    }

    /**
     * Submits evaluation for the campaigns and events queued while the evaluation path was not ready,
     * then clears the pending cache.
     */
    private fun evaluatePendingEventsAndCampaigns() {
        sdkInstance.logger.log(message = {
            "$logTag evaluatePendingEventsAndCampaigns() : $campaignModule"
        })

        try {
            // toMap copies the pending entries, so iteration works on a snapshot that
            // removePendingCache at the end does not affect.
            val pendingCampaigns =
                repository.getPendingCampaigns(campaignModule).toMap()
            for ((campaignId, trigger) in pendingCampaigns) {
                sdkInstance.logger.log(message = {
                    "$logTag evaluatePendingEventsAndCampaigns() : processing $campaignId, $trigger"
                })
                submitCampaignEvaluation(campaignId, trigger)
            }

            // Events are submitted after the parked campaigns. toSet collapses pending events that
            // are equal by Event.equals, so identical entries are replayed once.
            val pendingEvents = repository.getPendingEvents(campaignModule).toSet()
            for (event in pendingEvents) {
                sdkInstance.logger.log(message = {
                    "$logTag evaluatePendingEventsAndCampaigns() : processing $event"
                })
                submitEventEvaluation(event)
            }

            // The cache is cleared after everything has been submitted. Both callers set the
            // availability flag beforehand, so the queued jobs evaluate directly instead of
            // parking the items again.
            repository.removePendingCache(campaignModule)
            sdkInstance.logger.log(message = {
                "$logTag evaluatePendingEventsAndCampaigns() : pending events and campaign evaluation completed"
            })
        } catch (e: Throwable) {
            sdkInstance.logger.log(1, e, message = {
                "$logTag evaluatePendingEventsAndCampaigns() : "
            })
        }
    }

    fun submitEventEvaluation(event: Event) {
        sdkInstance.taskHandler.submit(
            Job(
                "TAG_TRG_EVL_EVENT_EVALUATION",
                false
            ) {
                // The whole check-and-evaluate sequence runs under lock, so two events never
                // mutate the same cached paths at once.
                synchronized(lock) {
                    try {
                        sdkInstance.logger.log(message = {
                            "$logTag onEventPerformed() : event = $event"
                        })

                        val evaluationPathAvailable =
                            repository.isEvaluationPathAvailable(campaignModule)

                        if (evaluationPathAvailable) {
                            val cache = GlobalCache
                            // Attributes are combined with app meta and platform info from
                            // GlobalCache by enrichAttributes, so node conditions can match those
                            // values as well as the event's own attributes.
                            val enrichedEvent = EnrichedEvent(
                                name = event.name,
                                attributes = enrichAttributes(
                                    event.attributes.toEventAttributes(),
                                    cache.getAppMeta(context),
                                    cache.getPlatformInfo(context)
                                )
                            )

                            sdkInstance.logger.log(message = {
                                "$logTag onEventPerformed() : processing event $enrichedEvent"
                            })

                            // The primary pass runs first. A primary match that does not complete
                            // the campaign resets the first node's next nodes in
                            // updateCampaignPathOnNodeMatch before the secondary pass sees the
                            // same event.
                            val primaryEvaluationResult =
                                evaluatePrimaryConditions(event, enrichedEvent)
                            val primaryEvaluationSuccess =
                                primaryEvaluationResult.first
                            val primaryEvaluationFailed =
                                primaryEvaluationResult.second

                            val secondaryEvaluationResult =
                                processEventForSecondaryConditions(enrichedEvent)
                            val secondaryEvaluationSuccess =
                                secondaryEvaluationResult.first
                            val secondaryEvaluationFailed =
                                secondaryEvaluationResult.second

                            // If one campaign id is allowed by both passes, the secondary value
                            // wins, because its putAll runs second.
                            val allowedDetails = mutableMapOf<String, Event>()
                            allowedDetails.putAll(primaryEvaluationSuccess)
                            allowedDetails.putAll(secondaryEvaluationSuccess)

                            // The same overwrite order applies: a secondary failure for an id
                            // replaces the primary failure entry for that id.
                            val disAllowedDetails = mutableMapOf<String, EnrichedEvent>()
                            disAllowedDetails.putAll(primaryEvaluationFailed)
                            disAllowedDetails.putAll(secondaryEvaluationFailed)

                            // Success and failure are reported independently. One event can both
                            // allow some campaigns and fail others, and empty maps send nothing.
                            if (allowedDetails.isNotEmpty()) {
                                sdkInstance.logger.log(message = {
                                    "$logTag onEventPerformed() : successfully evaluated campaign - $allowedDetails"
                                })
                                repository.notifyCampaignEvaluationSuccess(
                                    campaignModule,
                                    allowedDetails
                                )
                            }

                            if (disAllowedDetails.isNotEmpty()) {
                                sdkInstance.logger.log(message = {
                                    "$logTag onEventPerformed() : Trigger Evaluation failed evaluated campaign - $disAllowedDetails"
                                })
                                repository.notifyTriggerEvaluationFailed(
                                    campaignModule,
                                    disAllowedDetails
                                )
                            }
                        } else {
                            sdkInstance.logger.log(message = {
                                "$logTag onEventPerformed() : path not ready for evaluation, adding event to pending list"
                            })
                            // The raw, unenriched event is parked. Enrichment happens again when
                            // the event is replayed.
                            repository.addEventToPendingEvents(campaignModule, event)
                        }
                        sdkInstance.logger.log(message = {
                            "$logTag onEventPerformed() : $event evaluation completed"
                        })
                    } catch (e: Throwable) {
                        sdkInstance.logger.log(1, e, message = {
                            "$logTag onEventPerformed() : "
                        })
                    }
                }
            }
        )
    }

    /**
     * Called after a primary node matched but evaluation did not succeed. It starts, or restarts,
     * the secondary window with this event as the primary event.
     */
    private fun updateCampaignPathOnNodeMatch(
        campaignPathInfo: CampaignPathInfo,
        event: Event,
        enrichedEvent: EnrichedEvent
    ) {
        sdkInstance.logger.log(message = {
            "$logTag onPrimaryNodeMatched() : "
        })
        val triggerRepository = TriggerComponentProvider.getTriggerRepository(context, sdkInstance)
        val pathBuilder = CampaignPathBuilder(sdkInstance)
        // Stamps the time of the match and stores the raw event, which is later reported on
        // success.
        campaignPathInfo.primaryEventTime = currentMillis()
        campaignPathInfo.lastPerformedPrimaryEvent = event
        pathBuilder.markPrimaryNodeMatched(campaignPathInfo.campaignPath, enrichedEvent)
        // first() throws on an empty list, so the reset is skipped for a path with no nodes.
        if (campaignPathInfo.campaignPath.isNotEmpty()) {
            // Clears the secondary nodes under the first node, so conditions met after an earlier
            // primary event do not count toward this one.
            pathBuilder.resetNodes(
                campaignPathInfo.campaignPath.first().nextNodes
            )
        }

        // Only paths with a has-not condition get a delayed worker. The absence of an event can
        // only be checked once the allowed duration has passed.
        if (pathBuilder.containsHasNotEvent(campaignPathInfo.campaignPath)) {
            sdkInstance.logger.log(message = {
                "$logTag onPrimaryNodeMatched() : path contain hasNot executed event"
            })
            scheduleCampaignEvaluationWork(
                campaignPathInfo.campaignId,
                campaignPathInfo.allowedDurationForSecondaryCondition
            )
        }
        // Saved last, so storage holds the new time, the event and the node state together.
        triggerRepository.saveCampaignPath(campaignPathInfo)
        sdkInstance.logger.log(message = {
            "$logTag onPrimaryNodeMatched() : primary node reset completed"
        })
    }

    /**
     * Deletes every cached path for the module whose id is not in activeCampaignIds. It cancels
     * the path's work, removes it from the cache and removes it from storage.
     */
    private fun submitRemoveNonActiveCampaigns(activeCampaignIds: MutableList<String>) {
        sdkInstance.logger.log(message = {
            "$logTag removeNonActiveCampaign() : $activeCampaignIds"
        })
        sdkInstance.taskHandler.submit(
            Job(
                "TAG_TRG_EVL_DELETE_EXPIRED_CAMPAIGN_PATH",
                false
            ) {
                try {
                    val allPathInfo =
                        repository.getCampaignPaths(campaignModule)

                    // Paths are collected first and deleted afterwards, rather than removed while
                    // iterating over the map from getCampaignPaths.
                    val pathInfoToBeDeleted = mutableListOf<CampaignPathInfo>()
                    for (pathInfo in allPathInfo) {
                        if (!activeCampaignIds.contains(pathInfo.key)) {
                            pathInfoToBeDeleted.add(pathInfo.value)
                        }
                    }

                    sdkInstance.logger.log(message = {
                        "$logTag removeNonActiveCampaign() : non-active campaigns $pathInfoToBeDeleted"
                    })

                    for (pathInfo in pathInfoToBeDeleted) {
                        deleteCampaignPath(pathInfo)
                    }
                } catch (e: Throwable) {
                    sdkInstance.logger.log(1, e, message = {
                        "$logTag removeNonActiveCampaign() : "
                    })
                }
            }
        )
    }

    /**
     * Restores paths from storage after start-up, resets those whose secondary window has already
     * run out, makes all of them available, and then replays pending work.
     */
    fun submitModuleInitialisation() {
        sdkInstance.taskHandler.submit(
            Job(
                "TAG_TRG_EVL_MODULE_INITIALISATION",
                false
            ) {
                try {
                    sdkInstance.logger.log(message = {
                        "$logTag onSdkInitialised() : $campaignModule"
                    })
                    // Paths are read from persistent storage, not from the cache, because the
                    // cache is filled by this loop.
                    val campaignPaths =
                        TriggerComponentProvider.getTriggerRepository(context, sdkInstance)
                            .getStoredCampaignPaths(campaignModule)

                    val campaignEvaluator = CampaignEvaluator(sdkInstance)

                    val expiredPaths = mutableSetOf<String>()

                    for (path in campaignPaths) {
                        sdkInstance.logger.log(message = {
                            "$logTag onSdkInitialised() : processing $path"
                        })
                        // An expired path is reset and saved, and then still cached at 451, so the
                        // campaign can start again on its next primary event.
                        if (campaignEvaluator.isSecondaryPathExpired(path)) {
                            sdkInstance.logger.log(message = {
                                "$logTag onSdkInitialised() : secondary path expired"
                            })
                            expiredPaths.add(path.campaignId)
                            resetCampaignPath(path)
                        }
                        repository.addCacheForCampaignPath(path)
                    }
                    repository.updateEvaluationPathAvailableStatus(
                        campaignModule,
                        true
                    )

                    // Expired campaigns are reported in one batched failure notification, after
                    // the flag is set.
                    if (expiredPaths.isNotEmpty()) {
                        repository.notifyCampaignEvaluationFailed(
                            campaignModule,
                            CampaignFailureReason.SECONDARY_PATH_TIME_EXPIRED,
                            expiredPaths
                        )
                    }
                    evaluatePendingEventsAndCampaigns()
                    sdkInstance.logger.log(message = {
                        "$logTag onSdkInitialised() : initialisation setup for $campaignModule completed"
                    })
                } catch (e: Throwable) {
                    sdkInstance.logger.log(1, e, message = {
                        "$logTag onSdkInitialised() : "
                    })
                }
            }
        )
    }

    /**
     * Returns campaigns completed by this event as a primary event, mapped to the raw event, and
     * campaigns whose trigger failed, mapped to the enriched event.
     */
    private fun evaluatePrimaryConditions(
        rawEvent: Event,
        event: EnrichedEvent
    ): Pair<Map<String, Event>, Map<String, EnrichedEvent>> {
        sdkInstance.logger.log(message = {
            "$logTag processEventForPrimaryCondition() : "
        })

        // campaignId to event
        val allowedCampaigns = mutableMapOf<String, Event>()

        // campaignId to event
        val disAllowedCampaigns = mutableMapOf<String, EnrichedEvent>()

        val pathBuilder = CampaignPathBuilder(sdkInstance)
        // Candidates are looked up by event name only. Attribute matching happens inside
        // evaluatePrimaryNodes.
        val campaignIds =
            repository.getCampaignsForPrimaryEvent(
                campaignModule,
                event.name
            )

        sdkInstance.logger.log(message = {
            "$logTag processEventForPrimaryCondition() : processing primary campaigns "
        })
        for (campaignId in campaignIds) {
            sdkInstance.logger.log(message = {
                "$logTag processEventForPrimaryCondition() : campaignId = $campaignId"
            })

            // Ids with no cached path are skipped without being reported.
            val campaignPathInfo =
                repository.getCampaignPath(campaignModule, campaignId)
                    ?: continue

            // The pair holds two results: first tells whether a node matched, second tells whether
            // the trigger failed. They are checked separately, so both can apply to one campaign.
            val nodeResult =
                pathBuilder.evaluatePrimaryNodes(campaignPathInfo.campaignPath, event)

            val nodeMatched = nodeResult.first
            val triggerFailed = nodeResult.second

            if (triggerFailed) {
                disAllowedCampaigns[campaignId] = event
            }

            if (nodeMatched) {
                sdkInstance.logger.log(message = {
                    "$logTag processEventForPrimaryCondition() : node marked"
                })
                // In the SUCCESS case, the path is already reset and the raw event is recorded. In
                // the SECONDARY_PATH_EXPIRED case, the path is reset, the failure is notified, and
                // the update below restarts the path with this event. In the CAMPAIGN_EXPIRED
                // case, the path is deleted from the cache, so the check below skips the update.
                val evaluationResult =
                    campaignPathInfo.evaluateCampaignAndResetPathIfRequired(
                        EvaluationTriggerPoint.EVENT_PERFORMED
                    )

                if (evaluationResult) {
                    sdkInstance.logger.log(message = {
                        "$logTag processEventForPrimaryCondition() : campaign evaluation success"
                    })

                    // The allowed map holds the raw event, not the enriched one, matching what
                    // evaluateCampaign reports.
                    allowedCampaigns[campaignId] = rawEvent
                } else {
                    sdkInstance.logger.log(message = {
                        "$logTag processEventForPrimaryCondition() : campaign evaluation failed"
                    })
                    // This runs for every non-success result whose path is still cached.
                    if (repository.getCampaignPath(campaignModule, campaignId) != null) {
                        updateCampaignPathOnNodeMatch(campaignPathInfo, rawEvent, event)
                    }
                }
            }
        }
        return allowedCampaigns to disAllowedCampaigns
    }

    /**
     * processEvent and mark the node
     */
    private fun processEventForSecondaryConditions(
        event: EnrichedEvent
    ): Pair<Map<String, Event>, Map<String, EnrichedEvent>> {
        sdkInstance.logger.log(message = {
            "$logTag processEventForSecondaryCondition() : "
        })

        // campaignId to event
        val allowedCampaigns = mutableMapOf<String, Event>()

        // campaignId to event
        val disAllowedCampaigns = mutableMapOf<String, EnrichedEvent>()

        // Mirrors evaluatePrimaryConditions but uses secondary nodes and does not restart the
        // window.
        val pathBuilder = CampaignPathBuilder(sdkInstance)
        val campaignIds =
            repository.getCampaignsForSecondaryEvent(
                campaignModule,
                event.name
            )
        for (campaignId in campaignIds) {
            sdkInstance.logger.log(message = {
                "$logTag processEventForSecondaryCondition() : campaignId = $campaignId"
            })

            val campaignPathInfo =
                repository.getCampaignPath(campaignModule, campaignId)
                    ?: continue

            val nodeResult =
                pathBuilder.evaluateSecondaryNodes(campaignPathInfo.campaignPath, event)

            val nodeMarked = nodeResult.first
            val triggerFailed = nodeResult.second

            if (triggerFailed) {
                disAllowedCampaigns[campaignId] = event
            }

            if (nodeMarked) {
                sdkInstance.logger.log(message = {
                    "$logTag processEventForSecondaryCondition() : secondary nodes marked"
                })

                val evaluationResult =
                    campaignPathInfo.evaluateCampaignAndResetPathIfRequired(
                        EvaluationTriggerPoint.EVENT_PERFORMED
                    )
                if (evaluationResult) {
                    sdkInstance.logger.log(message = {
                        "$logTag processEventForSecondaryCondition() : campaign evaluation success"
                    })

                    // Success is reported with the primary event that opened the path, not the
                    // secondary event that completed it. If lastPerformedPrimaryEvent is null, the
                    // success is not reported.
                    campaignPathInfo.lastPerformedPrimaryEvent?.let {
                        allowedCampaigns[campaignId] = it
                    }
                } else {
                    sdkInstance.logger.log(message = {
                        "$logTag processEventForSecondaryCondition() : will save the path"
                    })
                    // Saved only when evaluation did not succeed and the path is still cached. On
                    // success, resetCampaignPath has already saved the reset path.
                    if (repository.getCampaignPath(campaignModule, campaignId) != null) {
                        TriggerComponentProvider.getTriggerRepository(context, sdkInstance)
                            .saveCampaignPath(campaignPathInfo)
                    }
                }
            }
        }
        return allowedCampaigns to disAllowedCampaigns
    }

    /**
     * Wipes every path for the module from storage and cache and cancels their workers. It runs
     * through submitRunnable rather than a named Job.
     */
    fun deleteAllCampaignPaths() {
        sdkInstance.logger.log(message = {
            "$logTag deleteAllCampaignPaths() : "
        })
        sdkInstance.taskHandler.submitRunnable {
            try {
                sdkInstance.logger.log(message = {
                    "$logTag deleteAllCampaignPaths() : deleting campaigns & cancelling th scheduled job"
                })
                val triggerRepository = TriggerComponentProvider.getTriggerRepository(context, sdkInstance)
                // Ids are read from storage before deletion, because each one is needed to cancel
                // its worker by campaign key.
                val campaignIds = triggerRepository.getCampaignIds(campaignModule)
                for (campaignId in campaignIds) {
                    CoreUtils.cancelWork(
                        context,
                        getCampaignKey(sdkInstance, campaignId)
                    )
                }
                // Storage is deleted first, then the cache, which also drops the module's cached
                // state held there.
                triggerRepository.deleteCampaignPaths(campaignModule)
                repository.deleteCache(campaignModule)
                sdkInstance.logger.log(message = {
                    "$logTag deleteAllCampaignPaths() : campaigns deleted"
                })
            } catch (e: Throwable) {
                sdkInstance.logger.log(1, e, message = {
                    "$logTag deleteAllCampaignPaths() : "
                })
            }
        }
    }

    /**
     * Used both for pruning and for the CAMPAIGN_EXPIRED result. It cancels the worker, removes
     * the cache entry and deletes the stored path.
     */
    private fun deleteCampaignPath(
        campaignPathInfo: CampaignPathInfo
    ) {
        sdkInstance.logger.log(message = {
            "$logTag deleteCampaignPath() : ${campaignPathInfo.campaignId} deleting data's"
        })
        CoreUtils.cancelWork(
            context,
            getCampaignKey(sdkInstance, campaignPathInfo.campaignId)
        )
        repository.removeCampaignFromCache(
            campaignModule,
            campaignPathInfo.campaignId
        )
        TriggerComponentProvider.getTriggerRepository(context, sdkInstance)
            .deleteCampaignPath(campaignPathInfo.campaignId)
    }

    /**
     * Extension on the path, so `this`, campaignId and campaignModule refer to the path. Each of
     * the four results returns from its own branch, and only SUCCESS returns true.
     */
    private fun CampaignPathInfo.evaluateCampaignAndResetPathIfRequired(
        triggerPoint: EvaluationTriggerPoint
    ): Boolean {
        sdkInstance.logger.log(message = {
            "$logTag evaluateCampaignAndResetPathIfRequired() : $this, $triggerPoint"
        })
        val result = CampaignEvaluator(sdkInstance).getEvaluationResult(triggerPoint, this)
        when (result) {
            CampaignEvaluationResult.SUCCESS -> {
                sdkInstance.logger.log(message = {
                    "$logTag evaluateCampaignAndResetPathIfRequired() : success"
                })
                // Reset so the campaign can trigger again on the next primary event.
                // lastPerformedPrimaryEvent is kept so callers can report it.
                resetCampaignPath(this)
                return true
            }

            CampaignEvaluationResult.SECONDARY_PATH_EXPIRED -> {
                sdkInstance.logger.log(message = {
                    "$logTag evaluateCampaignAndResetPathIfRequired() : path expired"
                })
                resetCampaignPath(this)
                // The path is reset before the failure is sent. A caller that then calls
                // updateCampaignPathOnNodeMatch starts a fresh window.
                repository.notifyCampaignEvaluationFailed(
                    campaignModule,
                    CampaignFailureReason.SECONDARY_PATH_TIME_EXPIRED,
                    setOf(campaignId)
                )
                return false
            }

            CampaignEvaluationResult.PATH_NOT_COMPLETED -> {
                sdkInstance.logger.log(message = {
                    "$logTag evaluateCampaignAndResetPathIfRequired() : path not completed"
                })
                // Nothing is changed here. The callers decide whether to save the partial
                // progress.
                return false
            }

            CampaignEvaluationResult.CAMPAIGN_EXPIRED -> {
                sdkInstance.logger.log(message = {
                    "$logTag evaluateCampaignAndResetPathIfRequired() : campaign expired"
                })
                // After this, the repository no longer returns the path, which is what the
                // callers' cache checks rely on to avoid saving it again.
                deleteCampaignPath(this)
                repository.notifyCampaignEvaluationFailed(
                    campaignModule,
                    CampaignFailureReason.CAMPAIGN_EXPIRED,
                    setOf(campaignId)
                )
                return false
            }
        }
    }
}
