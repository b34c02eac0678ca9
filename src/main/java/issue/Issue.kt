package issue

/**
 * What the e-paper's download analytics read of a downloaded issue: its publication slug, version
 * and size in bytes.
 */
interface Issue {
    fun slug(): String?

    fun versionNumber(): String?

    fun fileSize(): Long
}
