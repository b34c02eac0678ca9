package com.moengage.inapp.internal.model.frequencycapping

import kotlinx.serialization.Serializable

/** The workspace's frequency-capping settings of the meta; the rules are not read yet. */
@Serializable
class FrequencyCapSettings
