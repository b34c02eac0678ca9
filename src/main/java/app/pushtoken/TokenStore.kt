package app.pushtoken

/** Keeps the device's push token. */
interface TokenStore {
    fun getToken(): String

    fun setToken(token: String)
}
