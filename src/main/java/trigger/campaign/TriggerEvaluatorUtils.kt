/*
 * Helpers used during trigger evaluation: they enrich event attributes, choose a condition
 * evaluator for each call, read the wait time and event type from trigger JSON, and build campaign
 * keys scoped to an instance. Each helper is a stateless top-level function.
 */
package trigger.campaign

import com.moengage.condition.evaluator.ConditionEvaluator
import com.moengage.condition.evaluator.ConditionLogger
import com.moengage.core.internal.logger.ConditionEvaluatorLoggerImpl
import com.moengage.core.internal.model.AppMeta
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.serializers.toJsonObject
import com.moengage.core.internal.utils.CoreUtility
import com.moengage.core.internal.utils.CoreUtils
import com.moengage.core.internal.utils.secondsToMillis
import com.moengage.core.model.PlatformInfo
import com.moengage.trigger.evaluator.internal.models.EventType
import evaluator.LegacyConditionEvaluator
import kotlinx.serialization.json.JsonObject
import org.json.JSONObject

/* Adds extra attributes to event for evaluation . */
internal fun enrichAttributes(
    attributes: JSONObject,
    appMeta: AppMeta,
    platformInfo: PlatformInfo,
): JSONObject {
    // Copies the attributes through a string round trip, so the puts below change only the copy
    // and never the caller's object.
    val instrumentedJSONObject = JSONObject(attributes.toString())
    val lib: String = CoreUtils.getSdkVersion().toString()
    // put overwrites any same-named key already in the attributes, so these values take
    // precedence.
    instrumentedJSONObject.put("sdkVersion", lib)
    instrumentedJSONObject.put("os", platformInfo.platformType)
    instrumentedJSONObject.put("moe_os_type", platformInfo.osType)
    // versionCode is stored as a string, not a number.
    instrumentedJSONObject.put("appVersion", appMeta.versionCode.toString())
    instrumentedJSONObject.put("appVersionName", appMeta.versionName)
    return instrumentedJSONObject
}

/*
 Uses the KMM condition evaluator when it is enabled and on the class path, else the Java evaluator.
 */
internal fun evaluateCondition2(
    sdkInstance: SdkInstance,
    conditionJson: JSONObject?,
    userAttribute: JSONObject,
): Boolean = if (sdkInstance.remoteConfig.moduleStatus.kmmModuleStatus.isConditionEvaluatorEnabled) {
    // The evaluator is chosen on every call. The newer evaluator needs both the remote config flag
    // and the class on the class path, and either failing falls back to LegacyConditionEvaluator.
    if (CoreUtility().verifyClassOnPath("com.moengage.condition.evaluator.ConditionEvaluator")) {
        sdkInstance.logger.log { "TriggerEvaluator_2.5.0_Utils evaluateCondition(): loading kmm condition-evaluator" }
        ConditionLogger.addLogger(
            sdkInstance.instanceMeta.instanceId,
            ConditionEvaluatorLoggerImpl(sdkInstance),
        )
        // A null condition becomes an empty JsonObject on this path, while the legacy path
        // receives the null unchanged.
        ConditionEvaluator().evaluate(conditionJson?.toJsonObject() ?: JsonObject(emptyMap()), userAttribute.toJsonObject())
    } else {
        sdkInstance.logger.log { "TriggerEvaluator_2.5.0_Utils evaluateCondition(): loading java condition-evaluator" }
        LegacyConditionEvaluator(conditionJson, userAttribute).evaluate()
    }
} else {
    sdkInstance.logger.log { "TriggerEvaluator_2.5.0_Utils evaluateCondition(): loading java condition-evaluator" }
    LegacyConditionEvaluator(conditionJson, userAttribute).evaluate()
}

internal fun getTriggerWaitTime(triggerConditions: JSONObject): Long {
    return if (triggerConditions.has("trigger_wait_time")) {
        // wait_period is read in seconds and converted to milliseconds, so 30 becomes 30000. A
        // present trigger_wait_time without wait_period makes getLong throw JSONException. A
        // result of -1 means no wait is configured.
        secondsToMillis(triggerConditions.getJSONObject("trigger_wait_time").getLong("wait_period"))
    } else {
        -1L
    }
}

internal fun getEventType(triggerFilter: JSONObject): EventType {
    // getBoolean throws JSONException when executed is missing or not a boolean value.
    val hasActionDone = triggerFilter.getBoolean("executed")
    return if (hasActionDone) EventType.HAS_EXECUTED else EventType.HAS_NOT_EXECUTED
}

internal fun getCampaignKey(sdkInstance: SdkInstance, campaignId: String): String {
    // For instance id "abc" and campaign "c1", this gives "abc-c1", so the same campaign id under
    // two instances yields distinct keys.
    return sdkInstance.instanceMeta.instanceId + "-" + campaignId
}
