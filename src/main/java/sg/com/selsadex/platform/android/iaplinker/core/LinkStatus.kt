package sg.com.selsadex.platform.android.iaplinker.core

/** Where the linking of the purchases stands, as a prompt screen shows it. */
enum class LinkStatus { UNLINKED, LINKED, FAILED }
