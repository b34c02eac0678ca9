package com.moengage.core.config

import kotlinx.serialization.Serializable

/**
 * Network request settings of the SDK: the domain its URLs are mapped to.
 */
@Serializable
data class NetworkRequestConfig(val domainConfig: DomainConfig) {

    companion object {
        @JvmStatic
        fun defaultConfig(): NetworkRequestConfig = NetworkRequestConfig(DomainConfig.defaultConfig())
    }
}
