/*
 * Registers one action observer on the instance's notifier. The observer turns each tracked-event
 * action into an Event and passes it to TriggerEvaluatorFacade.addEvent once for every
 * CampaignModule.
 */
package trigger.campaign

import android.content.Context
import com.moengage.core.internal.model.Event
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.notifier.Notifier
import com.moengage.core.internal.notifier.action.Action
import com.moengage.core.internal.notifier.action.EVENT_EXTRA_EVENT_ATTRIBUTES
import com.moengage.core.internal.notifier.action.EVENT_EXTRA_EVENT_NAME
import com.moengage.trigger.evaluator.internal.models.CampaignModule
import org.json.JSONObject

/**
 * Sets the trigger module up for an SDK instance: each event the instance tracks is evaluated
 * against the campaign paths of every campaign module.
 */
internal object TriggerInitializer {

    fun setup(context: Context, sdkInstance: SdkInstance) {
        sdkInstance.logger.log { "TriggerEvaluator_2.5.0_TriggerInitializer setup() : " }
        Notifier.addActionObserver(sdkInstance) { actionData ->
            if (actionData.action != Action.EVENT_TRACKED) return@addActionObserver
            // An action without an event name is dropped; missing attributes become an empty JSON
            // object.
            val event = Event(
                actionData.data.getString(EVENT_EXTRA_EVENT_NAME) ?: return@addActionObserver,
                actionData.data.getObject<JSONObject>(EVENT_EXTRA_EVENT_ATTRIBUTES) ?: JSONObject(),
            )
            // The same Event object goes to each module in enum declaration order.
            for (module in CampaignModule.entries) TriggerEvaluatorFacade.addEvent(context, sdkInstance, module, event)
        }
    }
}
