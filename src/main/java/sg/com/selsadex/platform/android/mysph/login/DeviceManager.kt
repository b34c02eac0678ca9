package sg.com.selsadex.platform.android.mysph.login

import sg.com.selsadex.platform.android.mysph.login.usecases.results.GetDevicesResult

/** Device (session) calls of the login manager. */
interface DeviceManager {
    suspend fun getLoggedInDevices(): GetDevicesResult
}
