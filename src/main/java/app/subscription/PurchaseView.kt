package app.subscription

/** A purchase prompt the reader shows: it can be closed, cancelled by the user and reset. */
interface PurchaseView {
    fun close()

    fun onStateReset()

    fun cancel() = close()
}
