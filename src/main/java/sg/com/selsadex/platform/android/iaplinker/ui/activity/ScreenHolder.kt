/*
 * Keeps the prompt's parsed screens and its IapLinker in one process-wide object, so they survive
 * the Activity being recreated. UiState.screenFromHolder picks the screen for each state from
 * these fields. Loading shares the main screen, and the two retry states share the error and
 * network-error screens. Values stay set until reset is called.
 */
package sg.com.selsadex.platform.android.iaplinker.ui.activity

import sg.com.selsadex.platform.android.iaplinker.IapLinker
import sg.com.selsadex.platform.android.iaplinker.core.PromptScreen

/**
 * A Kotlin view of [IapLinkerHolder]'s slots (the link flow fills them). Short-lived, in-memory store for the parsed screen objects and the [IapLinker] used by the
 * linking prompt.
 *
 * Because it is a singleton object, the data is kept independently of any Activity instance.
 * [reset] clears every reference.
 */
internal object ScreenHolder {

    /** Main linking-prompt screen (Idle / Loading). */
    var mainScreen: PromptScreen?
        get() = IapLinkerHolder.primaryFlow as PromptScreen?
        set(value) { IapLinkerHolder.primaryFlow = value }

    /** Screen shown when linking succeeded. */
    var successScreen: PromptScreen?
        get() = IapLinkerHolder.secondaryFlow as PromptScreen?
        set(value) { IapLinkerHolder.secondaryFlow = value }

    /** Screen shown for errors (Error / Retrying). */
    var errorScreen: PromptScreen?
        get() = IapLinkerHolder.tertiaryFlow as PromptScreen?
        set(value) { IapLinkerHolder.tertiaryFlow = value }

    /** Screen shown for network errors (NetworkError / RetryingNetworkError). */
    var networkErrorScreen: PromptScreen?
        get() = IapLinkerHolder.quaternaryFlow as PromptScreen?
        set(value) { IapLinkerHolder.quaternaryFlow = value }

    /** The [IapLinker] instance used by the prompt. */
    var iapLinker: IapLinker?
        get() = IapLinkerHolder.verifyFlowHandler
        set(value) { IapLinkerHolder.verifyFlowHandler = value }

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
