/*
 * Contract for saving, reading, clearing and observing LoginData; getCachedData and
 * getLoginDataFlow do not suspend, while the other calls do.
 */
package sg.com.selsadex.platform.android.mysph.login.storage

import kotlinx.coroutines.flow.StateFlow
import sg.com.selsadex.platform.android.mysph.login.backend.data.LoginData

interface CredentialStorage {
    suspend fun clearData()

    fun getCachedData(): LoginData?

    suspend fun getData(): LoginData?

    fun getLoginDataFlow(): StateFlow<LoginData?>

    suspend fun setData(loginData: LoginData)
}
