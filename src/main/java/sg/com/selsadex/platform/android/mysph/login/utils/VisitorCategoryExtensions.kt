/*
 * Reads the visitor category string from LoginData and returns ANONYMOUS when either LoginData or
 * the string is null; otherwise it delegates to VisitorCategory.fromString.
 */
package sg.com.selsadex.platform.android.mysph.login.utils

import sg.com.selsadex.platform.android.mysph.login.backend.data.LoginData
import sg.com.selsadex.platform.android.panoptes.extensions.analytics.VisitorCategory

internal val LoginData?.visitorCategory: VisitorCategory
    get() {
        val visitorCategory = this?.visitorCategory ?: return VisitorCategory.ANONYMOUS
        return VisitorCategory.fromString(visitorCategory)
    }
