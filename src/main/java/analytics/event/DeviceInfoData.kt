package analytics.event

/** The device side of an analytics event: OS version, orientation and the event's time (app version and device type where known). */
data class DeviceInfoData(
    val mOsVersion: String,
    val mOrientation: String,
    val mDateTime: String,
    val mAppVersion: String? = null,
    val mDeviceType: String? = null,
)
