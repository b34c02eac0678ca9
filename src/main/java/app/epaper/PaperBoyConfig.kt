package app.epaper

import okhttp3.Cache
import okhttp3.Interceptor

/**
 * Runtime configuration for PaperBoy: base URL, API key, interceptors and cache.
 */
data class PaperBoyConfig(
    var baseUrl: String = "",
    var apiKey: String = "",
    var interceptors: List<Interceptor> = emptyList(),
    var cache: Cache? = null
)
