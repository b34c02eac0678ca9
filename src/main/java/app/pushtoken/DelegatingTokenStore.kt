/*
 * Forwards token reads and writes unchanged to the wrapped store, adding no behavior.
 */
package app.pushtoken

/**
 * Delegates calls to [TokenStore]
 */
class DelegatingTokenStore(private val localRepository: TokenStore) : TokenStore {
    override fun getToken(): String {
        return localRepository.getToken()
    }

    override fun setToken(token: String) {
        return localRepository.setToken(token)
    }
}
