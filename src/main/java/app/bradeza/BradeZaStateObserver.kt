/*
 * Ties BradeZa cleanup to SDK tracking-state notifications and keeps one observer per SDK instance
 * id in the companion's cache. setupStateObserver must run first, because it registers the
 * observer with the Notifier and initialises the global instance. On de-initialisation,
 * runDeInitialise may tear down the global instance. It then notifies ArticleOpenListener and
 * evicts the cached observer, so a later setup registers a fresh one.
 */
package app.bradeza

import android.content.Context
import article.ArticleOpenListener
import com.moengage.core.internal.cache.CachedInstanceProvider
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.notifier.Notifier
import com.moengage.core.internal.notifier.sdkstate.SdkTrackingState
import com.moengage.core.internal.notifier.sdkstate.SdkTrackingStateData
import com.moengage.core.internal.notifier.sdkstate.SdkTrackingStateObserver

/**
 * Observes SDK tracking state changes and releases the BradeZa resources of an SDK instance once it is de-initialised.
 */
internal class BradeZaStateObserver(
   private val context: Context,
   private val sdkInstance: SdkInstance,
) : SdkTrackingStateObserver {
   private val tag = "BradeZa_6.5.0_BradeZaStateObserver"

   /**
    * Every state other than SDK_DE_INITIALISED is ignored. Any throwable is logged at level 1 and
    * swallowed, so it never propagates back to the caller.
    */
   public override fun onStateChange(data: SdkTrackingStateData) {
      try {
         sdkInstance.logger.log { "$tag onStateChange() : " }
         when (data.state) {
            SdkTrackingState.SDK_DE_INITIALISED -> {
               // When shouldHandleAsync is false, the cleanup runs synchronously on the caller's
               // thread. Otherwise it is queued on the instance's task handler, and this method
               // returns before the cleanup finishes.
               if (!data.shouldHandleAsync) {
                  runDeInitialise(data)
               } else {
                  sdkInstance.taskHandler.submitRunnable { runDeInitialise(data) }
               }
            }
            else                                -> {}
         }
      } catch (t: Throwable) {
         sdkInstance.logger.log(1, t) { "$tag onStateChange() : " }
      }
   }

   private fun runDeInitialise(data: SdkTrackingStateData) {
      try {
         sdkInstance.logger.log { "$tag deInitialise(): " }
         // A null result counts as false, so the shared global instance is kept unless the event
         // explicitly asks for it to be de-initialised.
         val shouldDeInitialiseGlobalInstance =
            data.data.getBoolean("shouldDeInitialiseGlobalInstance") ?: false
         if (shouldDeInitialiseGlobalInstance) {
            BradeZaGlobalInstance.deInitialise()
         }
         ArticleOpenListener.onInstanceDeInitialised(sdkInstance.instanceMeta.instanceId)

         //remove the instance so if re-initited push-kit observer will get added to the class.
         this.removeInstance(sdkInstance.instanceMeta.instanceId)
      } catch (t: Throwable) {
         sdkInstance.logger.log(1, t) { "$tag deInitialise() : " }
      }
   }


   private fun removeInstance(instanceId: String) {
      instanceCache.removeInstance(instanceId)
   }

   public companion object {
      private val instanceCache = CachedInstanceProvider<BradeZaStateObserver>()

      public fun setupStateObserver(context: Context, sdkInstance: SdkInstance) {
         sdkInstance.logger.log {
            "BradeZa_6.5.0_BradeZaStateObserverCompanion setupStateObserver() : "
         }
         // getOrPut builds and registers an observer only when none is cached for this instance
         // id, so repeated setup calls do not add duplicate observers to the Notifier.
         instanceCache.getOrPut(sdkInstance.instanceMeta.instanceId) {
            return@getOrPut BradeZaStateObserver(context, sdkInstance)
               .also {
                  sdkInstance.logger.log {
                     "BradeZa_6.5.0_BradeZaStateObserverCompanion setupStateObserver() : setting up bradeZa event listener for instance ${sdkInstance.instanceMeta.instanceId}"
                  }
                  Notifier.addSdkTrackingStateObserver(sdkInstance, it)
               }
         }
         // Runs on every call, including when the observer was already cached.
         BradeZaGlobalInstance.initialise()
      }
   }
}
