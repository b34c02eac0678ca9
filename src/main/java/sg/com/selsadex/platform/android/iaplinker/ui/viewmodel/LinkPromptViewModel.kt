/*
 * Runs the prompt that links store purchases to a user account and publishes the outcome as a
 * LinkUiState through uiState. UI callbacks log analytics, and accept or retry starts a flow that
 * checks the network first. It then either links the verified purchases directly with the JWT or
 * starts a login that carries their order ids. The learn-more flag and the last screen name are
 * shared between callbacks, so screen views are reported correctly while the Learn More screen
 * covers the prompt.
 */
package sg.com.selsadex.platform.android.iaplinker.ui.viewmodel

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import sg.com.selsadex.platform.android.iaplinker.core.LearnMoreSectionClickedData as SectionClickedData
import sg.com.selsadex.platform.android.netrunner.isNetworkAvailable
import sg.com.selsadex.platform.android.iap.core.LinkPurchasesResult
import sg.com.selsadex.platform.android.iap.core.Purchase
import sg.com.selsadex.platform.android.iaplinker.IapLinker
import sg.com.selsadex.platform.android.iaplinker.updateAuthenticationData
import sg.com.selsadex.platform.android.iaplinker.core.AnnotatedLink
import sg.com.selsadex.platform.android.mysph.login.exceptions.UserCanceledException
import sg.com.selsadex.platform.android.panoptes.core.PanoptesEvent

/**
 * A [ViewModel] to link purchases for IAPLinker
 */
class LinkPromptViewModel(
    private val iapLinker: IapLinker,
) : ViewModel() {

    /**
     * Starts as IdleState, and only this class writes to it, because the mutable flow is private
     * and the UI sees the read-only view.
     */
    private val mutableState = MutableStateFlow<LinkUiState>(LinkUiState.IdleState)
    val uiState: StateFlow<LinkUiState> = mutableState.asStateFlow()

    /**
     * While this is true, screen changes report "learn more" instead of their own name; on
     * dismissal the remembered currentScreenName is reported again.
     */
    private var isLearnMoreShown = false
    private var currentScreenName: String? = null

    /**
     * The maps are merged with +, so later keys win: clickAnalyticsParams sets clickAction to
     * "click", but the final map replaces it with the argument. For example, a section that is
     * opened sends "expand".
     */
    fun logClickAnalytics(clickLabel: String, clickAction: String = "click") {
        viewModelScope.launch {
            iapLinker.panoptes.sendEvent(
                event = PanoptesEvent.CustomAction,
                params = iapLinker.config.appAnalyticsDataMap.invoke() +
                        commonAnalyticsParams +
                        clickAnalyticsParams +
                        mapOf(
                            "clickLabel" to clickLabel,
                            "clickAction" to clickAction
                        )
            )
        }
    }

    /**
     * The name is sent under both key spellings with an "iap::" prefix, so "success" becomes
     * "iap::success" in each.
     */
    fun logScreenViewAnalytics(screenName: String) {
        viewModelScope.launch {
            iapLinker.panoptes.sendEvent(
                event = PanoptesEvent.ScreenView,
                params = iapLinker.config.appAnalyticsDataMap.invoke() +
                        commonAnalyticsParams +
                        mapOf(
                            "screenName" to "iap::$screenName",
                            "screen_name" to "iap::$screenName",
                        )
            )
        }
    }

    fun onAcceptLinkingClicked(
        activity: ComponentActivity,
        verifiedPurchases: List<Purchase>,
        jwtToken: String,
        isUserLoggedIn: Boolean,
    ) {
        iapLinker.logger.withTag(TAG).debug(
            """
            onAcceptLinkingClicked: 
            isUserLoggedIn=$isUserLoggedIn, 
            verifiedPurchases=$verifiedPurchases, 
            jwtToken=***
            """.trimIndent()
        )
        // The click is logged before the flow starts, so it is recorded even when the network
        // check then fails.
        logClickAnalytics("connect")
        startLinkingFlow(activity, verifiedPurchases, jwtToken, isUserLoggedIn)
    }

    fun onDismissLinkingClicked() {
        iapLinker.logger.withTag(TAG).debug("onDismissLinkingClicked: User dismissed linking prompt")
        logClickAnalytics("close")
    }

    fun onLearnMoreClicked() {
        iapLinker.logger.withTag(TAG).debug("onLearnMoreClicked: Showing Learn More screen")
        logClickAnalytics("why am i seeing this?")
    }

    fun onLearnMoreScreenDismissed() {
        iapLinker.logger.withTag(TAG).debug("onLearnMoreScreenDismissed: Learn More screen dismissed")
        isLearnMoreShown = false
        // If no screen has been reported yet, no screen view is sent.
        currentScreenName?.let(::logScreenViewAnalytics)
    }

    fun onLearnMoreScreenShown() {
        iapLinker.logger.withTag(TAG).debug("onLearnMoreScreenShown: Learn More screen shown")
        logScreenViewAnalytics("learn more")
        // The flag is set after logging, so later onScreenChanged calls keep reporting "learn
        // more" until dismissal.
        isLearnMoreShown = true
    }

    fun onLearnMoreSectionClicked(sectionClickedData: SectionClickedData) {
        iapLinker.logger.withTag(TAG).debug("onLearnMoreSectionClicked: $sectionClickedData")
        // The label is the section's title text, and the action is the state the section is in
        // after the click.
        logClickAnalytics(
            sectionClickedData.section.title.text,
            if (sectionClickedData.isExpanded) "expand" else "collapse",
        )
    }

    fun onLinkClicked(link: AnnotatedLink) {
        iapLinker.logger.withTag(TAG).debug("onLinkClicked: $link")
        logClickAnalytics(link.url)
    }

    fun onLinkSuccessClicked() {
        iapLinker.logger.withTag(TAG).debug("onLinkSuccessClicked: User clicked on link success")
        logClickAnalytics("start reading")
    }

    fun onRetryLinkingClicked(
        activity: ComponentActivity,
        verifiedPurchases: List<Purchase>,
        jwtToken: String,
        isUserLoggedIn: Boolean,
    ) {
        iapLinker.logger.withTag(TAG).debug(
            """
            onRetryLinkingClicked: 
            isUserLoggedIn=$isUserLoggedIn, 
            verifiedPurchases=$verifiedPurchases, 
            jwtToken=***
            """.trimIndent()
        )
        logClickAnalytics("try again")
        startLinkingFlow(activity, verifiedPurchases, jwtToken, isUserLoggedIn)
    }

    fun onScreenChanged(screenName: String) {
        currentScreenName = screenName
        iapLinker.logger.withTag(TAG).debug("onScreenChanged: $screenName")
        // currentScreenName is updated even while Learn More is open, so dismissal reports the
        // newest screen, not the one the prompt opened with.
        if (isLearnMoreShown) {
            onLearnMoreScreenShown()
        } else logScreenViewAnalytics(screenName)
    }

    fun performLinkPurchases(
        verifiedPurchases: List<Purchase>,
        jwtToken: String,
    ) {
        // The previous state picks the loading variant: ErrorState becomes RetryingState,
        // NetworkErrorState becomes RetryingNetworkErrorState, and any other state becomes
        // LoadingState. This lets the UI tell a retry from a first attempt.
        mutableState.value = when (mutableState.value) {
            LinkUiState.ErrorState -> LinkUiState.RetryingState
            LinkUiState.NetworkErrorState -> LinkUiState.RetryingNetworkErrorState
            else -> LinkUiState.LoadingState
        }
        viewModelScope.launch {
            val result =
                iapLinker.iapClient.linkPurchases(
                    jwtToken = jwtToken,
                    purchases = verifiedPurchases,
                )
            when (result) {
                is LinkPurchasesResult.Success -> {
                    // The authentication data is stored before SuccessState is set, so anything
                    // reacting to success already sees the new token and user fields.
                    iapLinker
                        .authenticationManager
                        .updateAuthenticationData(
                            authenticationToken = result.token,
                            aoVisitorId = result.aoVisitorId,
                            userType = result.userType,
                            visitorCategory = result.visitorCategory,
                            serviceFlags = result.serviceFlags,
                            subscriberType = result.subscriberType,
                        )
                    mutableState.value = LinkUiState.SuccessState
                }

                is LinkPurchasesResult.Error -> {
                    iapLinker.logger.withTag(TAG).warn("Failed to link purchases: ${result.type} - ${result.message}")
                    // Setting ErrorState here makes the next performLinkPurchases call show
                    // RetryingState.
                    mutableState.value = LinkUiState.ErrorState
                }
            }
        }
    }

    fun performLogin(
        activity: ComponentActivity,
        purchaseIds: List<String>,
    ) {
        // The callback receives a Result. Success is handled in a coroutine, and any failure is
        // handled synchronously below.
        iapLinker.authenticationManager.startLoginActivity(
            activity = activity,
            purchaseIds = purchaseIds,
        ) { result ->
            if (result.isSuccess) {
                iapLinker.logger.withTag(TAG).debug("Login successful!")
                viewModelScope.launch {
                    // Missing login data counts as not all linked.
                    val isAllPurchaseLinked =
                        iapLinker.authenticationManager.getLoginData()?.allPurchasesLinked() == true
                    if (isAllPurchaseLinked) mutableState.value = LinkUiState.SuccessState
                    else {
                        iapLinker.logger.withTag(TAG).debug("All purchases were not linked!")
                        // When some purchases are still unlinked, the activity is closed and the
                        // state is left as it was.
                        activity.finish()
                    }
                }
            }
            // Only a failed result has an exception. A user cancel returns to IdleState so the
            // prompt can be offered again, and any other error goes to ErrorState.
            result.exceptionOrNull()?.let {
                when (it) {
                    is UserCanceledException -> {
                        iapLinker.logger.withTag(TAG).debug("User prematurely canceled login!")
                        mutableState.value = LinkUiState.IdleState
                    }

                    else -> {
                        iapLinker.logger.withTag(TAG).error(it, "Failed to login and link account!")
                        mutableState.value = LinkUiState.ErrorState
                    }
                }
            }
        }
    }

    // Private Helper Functions
    private fun startLinkingFlow(
        activity: ComponentActivity,
        verifiedPurchases: List<Purchase>,
        jwtToken: String,
        isUserLoggedIn: Boolean,
    ) {
        // First validate network is still available
        if (!activity.isNetworkAvailable()) {
            iapLinker.logger.withTag(TAG).warn("Network is unavailable. Cannot proceed with linking.")
            // Recording NetworkErrorState means that a later retry which passes the network check
            // shows RetryingNetworkErrorState.
            mutableState.value = LinkUiState.NetworkErrorState
            return
        }

        // Then check if we need to login or can link directly
        if (isUserLoggedIn) {
            // User is already logged in, proceed with linking purchases
            performLinkPurchases(
                verifiedPurchases = verifiedPurchases,
                jwtToken = jwtToken,
            )
        } else {
            // User not logged in, launch login flow with the ids of the purchases
            val purchaseIds =
                verifiedPurchases.mapNotNull(Purchase::orderId)
            // mapNotNull drops purchases without an orderId, so the login may receive fewer ids
            // than there are purchases, or none.
            performLogin(activity, purchaseIds)
        }
    }

    companion object {
        private val commonAnalyticsParams: Map<String, String> =
            mapOf(
                "level2SiteName" to "iap",
                "contentType" to "listing",
                "contentCategory" to "free",
            )
        /**
         * Its clickAction entry is always replaced by the per-call clickAction in
         * logClickAnalytics.
         */
        private val clickAnalyticsParams: Map<String, String> =
            mapOf(
                "clickCategory" to "iap",
                "clickAction" to "click",
            )
        private const val TAG = "IAPLinker.LinkPromptViewModel"
    }
}
