/*
 * Extends the shared e-paper view model so that failed issue and archive fetches lead to sign-in
 * actions, and analytics events go to a channel. Both error hooks run the superclass handling
 * first and then call handleError. handleError reacts only to a NetworkException with HTTP 401 or
 * 403. A 401 caused by an expired token asks for a token refresh, any other 401 opens the e-paper
 * login page, and a 403 goes to handleForbidden. The two channels are resolved by Koin on first
 * use.
 */
package com.ps.bt.bt_flutter.view.epaper

import android.content.Context
import android.net.ConnectivityManager
import com.ps.bt.bt_flutter.channels.EPaperChannel
import com.ps.bt.bt_flutter.channels.AuthorizationChannel
import com.ps.bt.bt_flutter.util.NetworkUtil
import sg.com.selsadex.platform.android.epaper.events.PaperBoyEvent
import java.net.HttpURLConnection
import kotlinx.coroutines.flow.StateFlow
import org.koin.core.component.inject
import sg.com.selsadex.platform.android.epaper.coverrepo.ArchivesResult
import sg.com.selsadex.platform.android.epaper.coverrepo.IssueUrlResult
import sg.com.selsadex.platform.android.epaper.repo.NetworkException
import sg.com.selsadex.platform.android.epaper.repo.NoInternetException
import sg.com.selsadex.platform.android.epaper.viewmodels.EPaperSharedPreference
import sg.com.selsadex.platform.android.epaper.viewmodels.EPaperViewModel

class BTEPaperViewModel(
    appContext: Context,
    ePaperSharedPreference: EPaperSharedPreference,
    isNetworkAvailable: StateFlow<Boolean>,
    callback: ConnectivityManager.NetworkCallback?,
    manager: ConnectivityManager?
) : EPaperViewModel(
    ePaperSharedPreference,
    isNetworkAvailable,
    callback,
    manager,
    appContext
) {

    private val authorizationChannel: AuthorizationChannel by inject()
    private val paperBoyHandler: EPaperChannel by inject()

    override fun onFetchError(response: IssueUrlResult.Error) {
        super.onFetchError(response)
        handleError(response.error)
    }

    fun getAuthState() = authorizationChannel.observeAuthState()

    /**
     * Null, non-network exceptions and other status codes, such as 500, fall through with no
     * action.
     */
    fun handleError(e: Exception?) {
        if (e is NetworkException && e.errorCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
            if (isTokenExpired(e.message))
                authorizationChannel.refreshToken()
            else authorizationChannel.openLoginPage(AuthorizationChannel.LoginPageType.EPAPER)
        } else if (e is NetworkException && e.errorCode == HttpURLConnection.HTTP_FORBIDDEN) {
            authorizationChannel.handleForbidden()
        }
    }

    /**
     * Decides from the error message text alone, so a null or unrecognised message counts as not
     * expired and leads to the login page.
     */
    fun isTokenExpired(s: String?) = NetworkUtil.getLoginErrorType(s) == NetworkUtil.LoginErrorType.TOKEN_EXPIRED


    override fun onArchiveError(response: ArchivesResult.Error, isPostCallbackRequired: Boolean) {
        super.onArchiveError(response, isPostCallbackRequired)
        // A no-internet archive error gets only the superclass handling and never reaches
        // handleError.
        if (response.error !is NoInternetException) {
            handleError(response.error)
        }
    }

    /**
     * Overrides without calling super, so events go only to the channel and the base class
     * handling does not run.
     */
    override fun postEvent(paperBoyEvent: PaperBoyEvent) {
        paperBoyHandler.sendEPaperAnalyticsEvent(paperBoyEvent)
    }

}
