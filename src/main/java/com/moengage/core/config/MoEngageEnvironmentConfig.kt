package com.moengage.core.config

import com.moengage.core.model.MoEngageEnvironment
import kotlinx.serialization.Serializable

/**
 * The MoEngage environment (live or test) the data goes to.
 */
@Serializable
data class MoEngageEnvironmentConfig(val environment: MoEngageEnvironment)
