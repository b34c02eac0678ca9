package preview

/** Sample texts for composable previews. */
object PreviewText {
    fun primary(): String = "Sample primary text for a preview."

    fun secondary(): String = "Sample secondary text for a preview."
}
