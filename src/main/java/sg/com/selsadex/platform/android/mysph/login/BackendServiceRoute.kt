package sg.com.selsadex.platform.android.mysph.login

/** The backend the auth code is exchanged with: its base URL and API key. */
sealed class BackendServiceRoute {
    abstract val baseUrl: String
    abstract val apiKey: String

    data class BAAS(override val baseUrl: String, override val apiKey: String) : BackendServiceRoute()

    data class IDPF(override val baseUrl: String, override val apiKey: String) : BackendServiceRoute()
}
