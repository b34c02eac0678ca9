package sg.com.selsadex.platform.android.mysph.login.backend.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * An immutable model object that holds mailing data.
 */
@Parcelize
data class MailingData(
    val recipient: String = "",
    val subject: String = "",
    val appName: String = ""
) : Parcelable
