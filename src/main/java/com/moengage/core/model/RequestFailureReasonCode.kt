package com.moengage.core.model

/**
 * Why a request of the SDK failed.
 */
enum class RequestFailureReasonCode { NETWORK_FAILURE, SDK_DISABLED }
