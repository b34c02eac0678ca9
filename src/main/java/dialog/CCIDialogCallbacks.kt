package dialog

/** What the reader's dialog buttons ask of the dialog that shows them. */
interface CCIDialogCallbacks {
    fun dismissView()

    fun notifyOnCancelListeners()
}
