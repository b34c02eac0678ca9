/*
 * Decides whether the push ID serves as the device ID by combining two flags stored through
 * SharedPreferenceUtil with the AuthConfig. Push ID use is on when either the config flag or the
 * stored migrated flag is on. The stored default-concurrency flag keeps the flag as it is but
 * withholds the ID itself.
 */
package com.selsadex.flutter.flutter_sph_mobile.usecase.impl

import android.content.Context
import com.selsadex.flutter.flutter_sph_mobile.models.AuthConfig
import com.selsadex.flutter.flutter_sph_mobile.usecase.DeviceIdConfig
import com.selsadex.flutter.flutter_sph_mobile.usecase.DeviceIdMigrationUseCase
import com.selsadex.flutter.flutter_sph_mobile.util.SharedPreferenceUtil
import sg.com.selsadex.platform.android.commonutil.androidlogger.AndroidLogger
import sg.com.selsadex.platform.android.commonutil.androidlogger.TimberLogger

class DeviceIdMigrationUseCaseImpl : DeviceIdMigrationUseCase {
    private companion object {
        const val TAG = "DeviceIdMigrationUseCase"
    }

    private val logger: AndroidLogger = TimberLogger()

    override fun invoke(context: Context, config: AuthConfig): DeviceIdConfig {
        val isDeviceIdMigrated =
            SharedPreferenceUtil.getIsDeviceIdMigrated(context = context)
        val useDefaultConcurrencyDeviceId =
            SharedPreferenceUtil.getUseDefaultConcurrencyDeviceId(context = context)
        // Once the stored migrated flag is set, push ID use stays on even when config.usePushId is
        // false.
        val usePushId = config.usePushId || isDeviceIdMigrated
        // A null or blank pushId gives a null deviceId. For example, " " becomes null while
        // usePushId can still be true.
        val deviceId = if (!useDefaultConcurrencyDeviceId && usePushId) {
            config.pushId.orEmpty().takeUnless(String::isBlank)
        } else {
            null
        }
        return DeviceIdConfig(usePushId = usePushId, deviceId = deviceId)
    }
}
