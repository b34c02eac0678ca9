/*
 * Gathers device and OS details through a fluent builder; the private constructor makes Builder
 * the only way to create DeviceParams, and fields left unset stay empty strings.
 */
package sg.com.selsadex.platform.android.mysph.login.backend.data

class DeviceParams private constructor(
    val deviceCode: String = "",
    val deviceId: String = "",
    val deviceName: String = "",
    val osName: String = "",
    val osVersion: String = ""
) {
    data class Builder(
        private var deviceCode: String = "",
        private var deviceId: String = "",
        private var deviceName: String = "",
        private var osName: String = "",
        private var osVersion: String = ""
    ) {

        /**
         * Each setter changes this builder and returns it, so calls can be chained, and calling a
         * setter again replaces the earlier value.
         */
        fun setDeviceCode(deviceCode: String) = apply { this.deviceCode = deviceCode }
        fun setDeviceId(deviceId: String) = apply { this.deviceId = deviceId }
        fun setDeviceName(deviceName: String) = apply { this.deviceName = deviceName }
        fun setOsName(osName: String) = apply { this.osName = osName }
        fun setOsVersion(osVersion: String) = apply { this.osVersion = osVersion }
        /**
         * Copies the current values, so later setter calls don't change instances already built.
         */
        fun build() = DeviceParams(deviceCode, deviceId, deviceName, osName, osVersion)
    }
}
