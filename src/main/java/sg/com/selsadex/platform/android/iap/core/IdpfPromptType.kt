package sg.com.selsadex.platform.android.iap.core

/**
 * The IDPF backend's "prompt" answer: which screen the app shows after a verification or link.
 */
enum class IdpfPromptType(val value: String) {
    NONE("none"),
    LOGIN("login"),
    LINK("link");

    companion object {
        fun fromValue(value: String): IdpfPromptType = entries.firstOrNull { it.value.equals(value, ignoreCase = true) } ?: NONE
    }
}
