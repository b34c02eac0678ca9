package com.moengage.core.model

import kotlinx.serialization.Serializable

/**
 * A partner SDK through which the app's data reaches MoEngage.
 */
@Serializable
enum class IntegrationPartner { SEGMENT, MPARTICLE }
