package analytics.event

/** The device side of an analytics event: OS version, orientation and the event's time. */
data class DeviceInfoData(val mOsVersion: String, val mOrientation: String, val mDateTime: String)
