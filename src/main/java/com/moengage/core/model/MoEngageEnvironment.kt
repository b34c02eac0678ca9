package com.moengage.core.model

/**
 * Where a workspace's data goes: the live environment or the test one.
 */
enum class MoEngageEnvironment { LIVE, TEST }
