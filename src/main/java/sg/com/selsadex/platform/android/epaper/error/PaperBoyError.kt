package sg.com.selsadex.platform.android.epaper.error

import android.os.Parcel
import android.os.Parcelable

/** Where a failure of the e-paper came from. */
enum class ErrorSource { CCI }

/**
 * A failed issue download: its source, the issue and the reader service's error details.
 */
data class PaperBoyError(
    val errorSource: ErrorSource = ErrorSource.CCI,
    val issueUrl: String? = null,
    val issueId: String? = null,
    val serviceName: String? = null,
    val serviceMethod: String? = null,
    val errorCode: Int? = null,
    val errorSpecificCode: String? = null,
    val errorDescription: String? = null,
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(errorSource.name)
        dest.writeString(issueUrl)
        dest.writeString(issueId)
        dest.writeString(serviceName)
        dest.writeString(serviceMethod)
        dest.writeValue(errorCode)
        dest.writeString(errorSpecificCode)
        dest.writeString(errorDescription)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PaperBoyError> {
            override fun createFromParcel(source: Parcel) = PaperBoyError(
                ErrorSource.valueOf(source.readString()!!),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readValue(Int::class.java.classLoader) as Int?,
                source.readString(),
                source.readString(),
            )

            override fun newArray(size: Int) = arrayOfNulls<PaperBoyError>(size)
        }
    }
}
