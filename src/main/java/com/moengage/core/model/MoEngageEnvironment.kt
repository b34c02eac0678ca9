package com.moengage.core.model

import kotlinx.serialization.Serializable

/**
 * Where a workspace's data goes: the live environment or the test one.
 */
@Serializable
enum class MoEngageEnvironment { LIVE, TEST }
