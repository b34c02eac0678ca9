package com.moengage.inapp.internal.model.frequencycapping

import kotlinx.serialization.Serializable

/**
 * Base class representing a rule for frequency capping.
 */
@Serializable
internal abstract class BaseFrequencyCapRule {
  /**
   * The maximum number of shows permitted for activity.
   */
  abstract val max: Int

  /**
   * The period value specifying the duration under which [max] is applicable.
   */
  abstract val period: Int

  /**
   * The unit corresponding to the [period] value.
   */
  abstract val unit: TimeUnit
}
