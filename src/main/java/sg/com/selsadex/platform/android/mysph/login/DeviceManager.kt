package sg.com.selsadex.platform.android.mysph.login

import sg.com.selsadex.platform.android.mysph.login.usecases.results.GetDevicesResult
import sg.com.selsadex.platform.android.mysph.login.usecases.results.LogoutResult

/** Device (session) calls of the login manager. */
interface DeviceManager {
    suspend fun getLoggedInDevices(): GetDevicesResult

    /** Ends the session of another device of the user; the session of this device stays. */
    suspend fun logoutDevice(sessionId: String, deviceId: String): LogoutResult
}
