/*
 * Result of DeviceIdMigrationUseCase: the push-ID flag and the chosen ID, or null.
 */
package com.selsadex.flutter.flutter_sph_mobile.usecase

data class DeviceIdConfig(
    val usePushId: Boolean,
    val deviceId: String?,
)
