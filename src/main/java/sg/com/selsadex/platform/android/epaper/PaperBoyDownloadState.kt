/*
 * Models the stages of an issue download as a sealed set of Parcelable states, so a state can be
 * passed through an Android Parcel. Each state's writeToParcel writes its fields, and its CREATOR
 * reads them back in the same order; if the orders differ, fields are misread. None writes a
 * single int marker. Failed hands writing and reading to PaperBoyError. Completed uses writeValue,
 * so a null issue survives the round trip.
 */
package sg.com.selsadex.platform.android.epaper

import android.os.Parcel
import android.os.Parcelable
import app.article.Issue2
import sg.com.selsadex.platform.android.epaper.error.PaperBoyError

sealed class PaperBoyDownloadState : Parcelable {
    object None : PaperBoyDownloadState() {

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // Writes a constant int so None still takes up a slot in the parcel; createFromParcel
            // must read it back to keep later reads aligned.
            dest.writeInt(1)
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<None> {
            override fun createFromParcel(source: Parcel): None {
                // The marker is read and thrown away, and the shared None object is returned, so
                // identity checks still hold after unparceling.
                source.readInt()
                return None
            }

            override fun newArray(size: Int) = arrayOfNulls<None>(size)
        }

        /**
         * Because None is a Kotlin object, any None instance counts as equal, so the type check
         * alone settles equality.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is None) {
                return false
            }
            return true
        }

        override fun hashCode(): Int {
            // A fixed hash keeps hashCode consistent with equals, since every None is equal to
            // every other.
            return -1789008716
        }

        override fun toString(): String {
            return "None"
        }
    }

    /**
     * Here issueId is an Int, while the other states use a String; the parcel holds the int first
     * and the URL second.
     */
    class DownloadRequested(private val issueId: Int, private val issueUrl: String) :
        PaperBoyDownloadState() {


        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(issueId)
            dest.writeString(issueUrl)
        }

        fun getIssueUrl() : String{
            return issueUrl
        }
        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<DownloadRequested> {
                override fun createFromParcel(source: Parcel) =
                    DownloadRequested(source.readInt(), source.readString()!!)

                override fun newArray(size: Int) = arrayOfNulls<DownloadRequested>(size)
            }
        }
    }

    /**
     * The percent follows the id as a double in the parcel, and nothing checks its range.
     */
    class Downloading(
        private val issueId: String,
        private val percent: Double
    ) : PaperBoyDownloadState() {

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(issueId)
            dest.writeDouble(percent)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Downloading> {
                override fun createFromParcel(source: Parcel) =
                    Downloading(source.readString()!!, source.readDouble())

                override fun newArray(size: Int) = arrayOfNulls<Downloading>(size)
            }
        }
    }

    class Downloaded(private val issueId: String) : PaperBoyDownloadState() {

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(issueId)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Downloaded> {
                override fun createFromParcel(source: Parcel) = Downloaded(source.readString()!!)

                override fun newArray(size: Int) = arrayOfNulls<Downloaded>(size)
            }
        }
    }

    /**
     * Failed writes no marker or field of its own, so its parcel layout is exactly whatever
     * PaperBoyError writes.
     */
    class Failed(private val paperBoyError: PaperBoyError) : PaperBoyDownloadState() {

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            paperBoyError.writeToParcel(dest, flags)
        }

        fun getPaperBoyError(): PaperBoyError {
            return paperBoyError
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Failed> {
                // PaperBoyError.CREATOR reads from the same parcel position that
                // Failed.writeToParcel wrote to.
                override fun createFromParcel(source: Parcel) =
                    Failed(PaperBoyError.CREATOR.createFromParcel(source))

                override fun newArray(size: Int) = arrayOfNulls<Failed>(size)
            }
        }
    }

    class Started(private val issueId: String) : PaperBoyDownloadState() {

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(issueId)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Started> {
                override fun createFromParcel(source: Parcel) = Started(source.readString()!!)

                override fun newArray(size: Int) = arrayOfNulls<Started>(size)
            }
        }
    }

    class Completed(val issue: Issue2?) : PaperBoyDownloadState() {

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // writeValue stores a type tag with the value, so a null issue is written too and read
            // back as null.
            dest.writeValue(issue)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Completed> {
                // readValue needs a class loader to rebuild Issue2, and it uses Completed's own
                // loader; the result is cast to Issue2?, so null passes through.
                override fun createFromParcel(source: Parcel) = Completed(source.readValue(Completed::class.java.classLoader) as Issue2?)

                override fun newArray(size: Int) = arrayOfNulls<Completed>(size)
            }
        }
    }
}
