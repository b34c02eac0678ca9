package ui

/** A screen the link prompt shows (the prompt screens are [sg.com.selsadex.platform.android.iaplinker.core.PromptScreen]). */
interface UiDestination
