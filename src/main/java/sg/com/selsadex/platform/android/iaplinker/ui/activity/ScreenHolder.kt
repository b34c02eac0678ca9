/*
 * Keeps the prompt's parsed screens and its IAPLinker in one process-wide object, so they survive
 * the Activity being recreated. UiState.screenFromHolder picks the screen for each state from
 * these fields. Loading shares the main screen, and the two retry states share the error and
 * network-error screens. Values stay set until reset is called.
 */
package sg.com.selsadex.platform.android.iaplinker.ui.activity

import sg.com.selsadex.platform.android.iaplinker.IAPLinker
import sg.com.selsadex.platform.android.iaplinker.core.PromptScreen

/**
 * Short-lived, in-memory store for the parsed screen objects and the [IAPLinker] used by the
 * linking prompt.
 *
 * Because it is a singleton object, the data is kept independently of any Activity instance.
 * [reset] clears every reference.
 */
internal object ScreenHolder {

    /** Main linking-prompt screen (Idle / Loading). */
    var mainScreen: PromptScreen? = null

    /** Screen shown when linking succeeded. */
    var successScreen: PromptScreen? = null

    /** Screen shown for errors (Error / Retrying). */
    var errorScreen: PromptScreen? = null

    /** Screen shown for network errors (NetworkError / RetryingNetworkError). */
    var networkErrorScreen: PromptScreen? = null

    /** The [IAPLinker] instance used by the prompt. */
    var iapLinker: IAPLinker? = null

    /**
     * Returns `true` if at least one screen has been set.
     */
    fun hasContent(): Boolean =
        mainScreen != null || successScreen != null || errorScreen != null || networkErrorScreen != null

    /** Clears all screen references and the [iapLinker] reference. */
    fun reset() {
        // After reset, hasContent() is false and screenFromHolder() returns null for every state.
        iapLinker = null
        mainScreen = null
        successScreen = null
        errorScreen = null
        networkErrorScreen = null
    }
}
