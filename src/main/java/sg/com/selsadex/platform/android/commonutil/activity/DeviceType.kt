package sg.com.selsadex.platform.android.commonutil.activity

/**
 * The kind of device, as getDeviceType tells it.
 */
enum class DeviceType {
    Phone,
    Tablet,
    Foldable,
}
