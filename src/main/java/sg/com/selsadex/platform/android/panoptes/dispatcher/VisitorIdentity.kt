/*
 * Models a visitor as anonymous or known. id returns vendorId for Anonymous and visitorId for
 * Visitor, and only Visitor carries an optional email.
 */
package sg.com.selsadex.platform.android.panoptes.dispatcher

internal sealed class VisitorIdentity {

    abstract val id: String

    data class Anonymous(
        val vendorId: String
    ) : VisitorIdentity() {
        override val id: String
            get() = vendorId
    }

    data class Visitor(
        val visitorId: String,
        val email: String?
    ) : VisitorIdentity() {
        override val id: String
            get() = visitorId
    }
}
