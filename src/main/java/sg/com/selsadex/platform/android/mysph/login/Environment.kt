package sg.com.selsadex.platform.android.mysph.login

/** The login backends' deployment the login pages and consent page are taken from. */
enum class Environment {
    DEV,
    UAT,
    PROD,
}
