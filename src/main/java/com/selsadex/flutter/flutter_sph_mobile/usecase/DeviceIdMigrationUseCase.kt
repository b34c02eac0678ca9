/*
 * Contract for choosing the device ID from stored flags and an AuthConfig.
 */
package com.selsadex.flutter.flutter_sph_mobile.usecase

import android.content.Context
import com.selsadex.flutter.flutter_sph_mobile.models.AuthConfig

interface DeviceIdMigrationUseCase {
    operator fun invoke(context: Context, config: AuthConfig): DeviceIdConfig
}
