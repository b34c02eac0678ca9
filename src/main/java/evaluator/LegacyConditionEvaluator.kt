package evaluator

import com.moengage.condition.evaluator.ConditionEvaluator
import com.moengage.core.internal.serializers.toJsonObject
import org.json.JSONObject

/**
 * Evaluates a campaign's condition given as `org.json` against the attributes: a missing condition
 * holds for any attributes.
 */
internal class LegacyConditionEvaluator(private val conditionJson: JSONObject?, private val attributes: JSONObject) {

    fun evaluate(): Boolean =
        conditionJson == null || ConditionEvaluator().evaluate(conditionJson.toJsonObject(), attributes.toJsonObject())
}
