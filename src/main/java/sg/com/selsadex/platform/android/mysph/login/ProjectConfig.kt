package sg.com.selsadex.platform.android.mysph.login

/** The app as the login backends know it. */
data class ProjectConfig(
    val serviceCode: String,
    val appPackageId: String,
    val redirectUrl: String,
)
