/*
 * In-memory CredentialStorage backed by one MutableStateFlow; each write replaces its value, reads
 * return it, and nothing is persisted.
 */
package sg.com.selsadex.platform.android.mysph.login.storage

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import sg.com.selsadex.platform.android.mysph.login.backend.data.LoginData

class CredentialStorageDummyImpl : CredentialStorage {
    private val state = MutableStateFlow<LoginData?>(null)
    /**
     * Exposes state as read-only, so callers of getLoginDataFlow cannot write to it.
     */
    private val loginDataFlow: StateFlow<LoginData?> = state

    override suspend fun clearData() {
        state.value = null
    }

    override fun getCachedData(): LoginData? = state.value

    /**
     * Returns the same value as getCachedData.
     */
    override suspend fun getData(): LoginData? = state.value

    override fun getLoginDataFlow(): StateFlow<LoginData?> = loginDataFlow

    override suspend fun setData(loginData: LoginData) {
        state.value = loginData
    }
}
