package sg.com.selsadex.platform.android.mysph.login.views

import ln.t_2

/**
 * Process-wide mutable holder that stays null until something assigns it and outlives any single
 * activity.
 */
object CustomContentHolder {
    var quotaExceededContent: t_2? = null
}
