package com.moengage.core.config

import com.moengage.core.model.MoEngageEnvironment

/**
 * The MoEngage environment (live or test) the data goes to.
 */
data class MoEngageEnvironmentConfig(val environment: MoEngageEnvironment)
