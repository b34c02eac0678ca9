package app.bradeza

/** BradeZa's state shared by every SDK instance: whether it was set up. */
internal object BradeZaGlobalInstance {
    @Volatile
    var isInitialised: Boolean = false
        private set

    fun initialise() {
        isInitialised = true
    }

    fun deInitialise() {
        isInitialised = false
    }
}
