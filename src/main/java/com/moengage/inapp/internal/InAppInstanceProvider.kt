/*
 * Hands out one in-app repository, campaign handler, meta sync manager and controller per SDK
 * instance. Each is cached by instance id, so every caller with the same instance shares the same
 * object. getCurrentState reports the instance id and the class name of the activity in-apps are
 * shown in.
 */
package com.moengage.inapp.internal

import android.content.Context
import com.moengage.core.internal.CoreInternalHelper
import com.moengage.core.internal.cache.CachedInstanceProvider
import com.moengage.core.internal.model.SdkInstance
import com.moengage.inapp.internal.repository.InAppRepository

/** The in-app module's objects, one of each per SDK instance. */
internal object InAppInstanceProvider {
    private val repositories = CachedInstanceProvider<InAppRepository>()
    private val triggeredInAppHandlers = CachedInstanceProvider<TriggeredInAppHandler>()
    private val metaSyncManagers = CachedInstanceProvider<MetaSyncManager>()
    private val controllers = CachedInstanceProvider<InAppController>()

    fun getRepositoryForInstance(context: Context, sdkInstance: SdkInstance): InAppRepository =
        repositories.getOrPut(sdkInstance.instanceMeta.instanceId) {
            // Built on the first call for an instance only; later calls return the cached one and
            // ignore their context.
            InAppRepository(
                context.applicationContext,
                sdkInstance,
                CoreInternalHelper.getDataAccessor(context, sdkInstance),
                CoreInternalHelper.getInterceptorRequestHandlers(context, sdkInstance),
            )
        }

    /**
     * Stores the application context, so a caller passing an activity does not keep it alive
     * through the handler.
     */
    fun getTriggeredInAppHandlerInstance(context: Context, sdkInstance: SdkInstance): TriggeredInAppHandler =
        triggeredInAppHandlers.getOrPut(sdkInstance.instanceMeta.instanceId) { TriggeredInAppHandler(context.applicationContext, sdkInstance) }

    fun getMetaSyncManager(sdkInstance: SdkInstance): MetaSyncManager =
        metaSyncManagers.getOrPut(sdkInstance.instanceMeta.instanceId) { MetaSyncManager(sdkInstance) }

    /**
     * The same controller receives setInAppContext and the show calls, so the contexts set there
     * apply to later shows.
     */
    fun getController(sdkInstance: SdkInstance): InAppController =
        controllers.getOrPut(sdkInstance.instanceMeta.instanceId) { InAppController(sdkInstance) }
}

/** The module's state for a test campaign's events: the activity in-apps are shown in. */
internal fun getCurrentState(sdkInstance: SdkInstance): Map<String, Any?> =
    mapOf("instance" to sdkInstance.instanceMeta.instanceId, "activity" to InAppModuleManager.getActivity()?.javaClass?.name)
