/*
 * Drives the login library through Robolectric, with a MockWebServer standing in for the IDPF
 * backend, so each call's request and stored result can be checked. Each test builds a
 * LoginManagerImpl with manager(), which points the backend base URL at the mock server. The test
 * then queues canned replies in the order the manager will ask for them and reads the requests
 * back in that same order. Stored logins are checked through a fresh CredentialStorageImpl, which
 * shows the data outlives the manager's own storage object. The activity-flow tests also rely on
 * the Koin global context already holding a LoginManagerUseCase.
 */
package sg.com.selsadex.platform.android.mysph.login

import android.content.Context
import android.content.Intent
import android.os.Looper
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.selsadex.flutter.flutter_sph_mobile.bootstrap.LoginManagerFactory
import com.selsadex.flutter.flutter_sph_mobile.ui.dialog.CustomBiometricDialogFactory
import com.selsadex.flutter.flutter_sph_mobile.ui.theme.DefaultLoginThemeProvider
import com.selsadex.flutter.flutter_sph_mobile.usecase.LoginManagerUseCase
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import androidx.fragment.app.FragmentActivity
import sg.com.selsadex.platform.android.commonutil.androidlogger.TimberLogger
import sg.com.selsadex.platform.android.mysph.login.storage.BiometricEnrollmentStatus
import sg.com.selsadex.platform.android.mysph.login.storage.upgrade.UpgradeHandler
import sg.com.selsadex.platform.android.mysph.login.usecases.results.BiometricEnrollmentResult
import sg.com.selsadex.platform.android.mysph.login.usecases.results.BiometricError
import sg.com.selsadex.platform.android.mysph.login.backend.data.ConnectedSession
import sg.com.selsadex.platform.android.mysph.login.backend.data.LoginData
import sg.com.selsadex.platform.android.mysph.login.backend.data.Session
import sg.com.selsadex.platform.android.mysph.login.storage.CredentialStorageImpl
import sg.com.selsadex.platform.android.mysph.login.urlGenerator.LightBox1Utils
import sg.com.selsadex.platform.android.mysph.login.urlGenerator.LightBox2Utils
import sg.com.selsadex.platform.android.mysph.login.usecases.results.ExtendSessionResult
import sg.com.selsadex.platform.android.mysph.login.usecases.results.ExtendWithPurgeResult
import sg.com.selsadex.platform.android.mysph.login.usecases.results.GetDevicesResult
import sg.com.selsadex.platform.android.mysph.login.usecases.results.JwtValidateResult
import sg.com.selsadex.platform.android.mysph.login.usecases.results.LoginResult
import sg.com.selsadex.platform.android.mysph.login.usecases.results.LogoutResult
import sg.com.selsadex.platform.android.mysph.login.views.LoginActivity

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    /**
     * The application context is shared by the manager, the storages and the upgrade handler, so a
     * new CredentialStorageImpl(context) reads what the manager wrote.
     */
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val server = MockWebServer()

    @Before
    fun start() = server.start()

    @After
    fun stop() = server.shutdown()

    /**
     * Builds a login reply whose token, refresh token and session id all come from one token
     * value, and always holds the single connected session d1/s1/"Phone". For example,
     * loginBody(424, "q") gives token "q", mySPHRefreshToken "r-q" and sessionId "s-q". The
     * errorCode field is written only when it is non-null.
     */
    private fun loginBody(code: Int, token: String, errorCode: String? = null) =
        """{"code":$code,${errorCode?.let { "\"errorCode\":\"$it\"," } ?: ""}"message":"m","data":{"token":"$token",
        "mySPHRefreshToken":"r-$token","sessionId":"s-$token","connectedSessions":[{"deviceId":"d1","sessionId":"s1","deviceName":"Phone"}]}}"""

    /**
     * The cast throws ClassCastException, failing the test, if the factory returns any other
     * implementation. Pointing idpfBaseUrl at the mock server makes every backend call consume a
     * queued response.
     */
    private fun manager(): LoginManagerImpl = LoginManagerFactory.build(
        LoginManagerFactory.Params(
            context = context, appName = "BT", pubId = "bt", serviceCode = "bt", clientId = "c",
            idpfApiKey = "key", biometricsDialogFactory = CustomBiometricDialogFactory(),
            loginThemeProvider = DefaultLoginThemeProvider(), deviceId = "dev-1",
            idpfBaseUrl = server.url("/").toString(),
        )
    ) as LoginManagerImpl

    // A cold start on LoginActivity (the redirect app link) builds the LoginManager from the
    // BuildConfig client id before the screen is created, so the screen stays.
    @Test
    fun coldStartOnLoginActivityBuildsTheLoginManager() {
        // GlobalContext.get() throws if Koin has not been started, so this test needs the
        // application's own start-up to have registered the use case.
        val useCase = GlobalContext.get().get<LoginManagerUseCase>()
        // Clearing first means the isConfigured() check below reflects what creating the activity
        // did, not state left behind by an earlier test.
        useCase.clear()
        // Only create() runs, so the manager must be built during onCreate for the checks below to
        // pass.
        val activity = Robolectric.buildActivity(LoginActivity::class.java).create().get()
        assertTrue(useCase.isConfigured())
        assertFalse(activity.isFinishing)
    }

    /**
     * Advances the main looper 50 ms of virtual time per round, then sleeps 10 ms of real time so
     * the network and IO threads can make progress. It has no bound of its own, so the test's
     * timeout is what stops a hang.
     */
    private fun idleUntil(done: () -> Boolean) {
        while (!done()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    // LoginManagerImpl.startLoginActivity opens LoginActivity through LoginActivityContract; the
    // nav graph opens the login page, the page's redirect brings the auth code, and the result reaches
    // the caller as success with the login stored.
    @Test(timeout = 60_000)
    fun loginScreenFlowReturnsItsResult() {
        val manager = manager()
        // Clearing before initOnce makes the use case hold this manager, which talks to this
        // test's server, rather than one kept from an earlier test.
        GlobalContext.get().get<LoginManagerUseCase>().run { clear(); initOnce(manager) }
        // This reply answers the auth-code exchange that the redirect below triggers.
        server.enqueue(MockResponse().setBody(loginBody(200, "t3")))
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var result: Result<Unit>? = null
        // The callback leaves result null until the host receives LoginActivity's result at the
        // end of the test.
        manager.startLoginActivity(host, null) { result = it }
        // This is the intent the manager launched for its result; it is reused to build
        // LoginActivity, so the screen sees exactly what the manager sent.
        val request = shadowOf(host).nextStartedActivityForResult
        // The progress indicator animates for ever: frames wait for the clock, and the lifecycle is driven by hand.
        ShadowChoreographer.setPaused(true)
        // With frames paused, the lifecycle is stepped to visible by hand instead of waiting for
        // the choreographer.
        val controller = Robolectric.buildActivity(LoginActivity::class.java, request.intent).create().start().resume().visible()
        var page: Intent? = null
        // The started list holds LoginActivity's own start first, then the login page.
        idleUntil { shadowOf(controller.get()).nextStartedActivity?.takeIf { it.action == Intent.ACTION_VIEW }?.also { page = it } != null }
        assertEquals("https", page!!.data!!.scheme)
        // Delivers the redirect as an app link would, with auth code "abc"; the .invalid host is
        // never contacted.
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://bt.app.invalid/cb?code=abc")))
        idleUntil { controller.get().isFinishing }
        // Results do not pass between separately built activities on their own, so the host is
        // given LoginActivity's result code and intent, which runs the callback from
        // startLoginActivity.
        shadowOf(host).receiveResult(request.intent, shadowOf(controller.get()).resultCode, shadowOf(controller.get()).resultIntent)
        // Comparing the error message with null means a failed Result shows its message in the
        // assertion output. result!! fails if the callback never ran.
        assertEquals(null, result!!.exceptionOrNull()?.message)
        assertEquals("t3", CredentialStorageImpl(context).getCachedData()?.token)
    }

    // The config takes the project's service code in both casings; a redirect that is no
    // valid URL is refused.
    @Test
    fun loginConfigCasesTheServiceCodeAndRefusesABadRedirect() {
        // The three short strings are passed by position as they stand. Only the project config
        // and the UAT environment matter to the checks below.
        val params = LoginConfig.CreationParameters(
            Environment.UAT, ProjectConfig("bt", "com.ps.bt", "https://bt.app.invalid/cb"), "a", "s", "c",
            BackendServiceRoute.IDPF("https://x.invalid/", "k"), LoginFlowConfig(), UiConfig(),
        )
        val config = LoginConfig.create(context, params)
        // The project code "bt" is expected in capitals with an "-Android" suffix for the login
        // app name, and unchanged as the service code.
        assertEquals("BT-Android", config.appNameForLogin)
        assertEquals("bt", config.appServiceCode)
        assertTrue(config.webMarketingConsentUrl.startsWith("https://uat-"))
        val bad = params.copy(projectConfig = ProjectConfig("bt", "com.ps.bt", "btapp://cb"))
        // runCatching keeps any throw from create, so the check passes only when the failure is an
        // IllegalArgumentException. A create that succeeds leaves exceptionOrNull() null and fails
        // the test.
        assertTrue(runCatching { LoginConfig.create(context, bad) }.exceptionOrNull() is IllegalArgumentException)
    }

    // LightBox1 wraps the authorize URL in the signout URL with one id as nonce and state id;
    // LightBox2 is the pub's standalone page.
    @Test
    fun loginPageUrls() {
        val url = LightBox1Utils().generateLoginWithLogoutUrl(
            LightBox1Utils.LoginPageRequestData("https://bt.app.invalid/cb", "BT", "1.0", "com.ps.bt",
                "https://idp.invalid", "https://idp.invalid/login/signout", "auth", "client")
        )
        // The outer signout URL carries the authorize URL as its "fromURI" query parameter, so the
        // value is parsed a second time to reach the authorize URL's own parts.
        val login = Uri.parse(Uri.parse(url).getQueryParameter("fromURI"))
        assertEquals("/oauth2/auth/v1/authorize", login.path)
        // The state is split on '|' into three parts: two fixed leading values, then the id that
        // must match the nonce.
        val state = login.getQueryParameter("state")!!.split("|")
        assertEquals("bts", state[0])
        assertEquals("en", state[1])
        assertEquals(login.getQueryParameter("nonce"), state[2])
        // One of the arguments is an http address, yet the resulting page is expected to be https.
        val lb2 = Uri.parse(LightBox2Utils().generateLoginUrl(LightBox2Utils.LoginPageRequestData("15", "1.0", "bt", "http://static.invalid", "d")))
        assertEquals("https", lb2.scheme)
        assertEquals("/account-standalone/login", lb2.path)
        assertEquals("bt", lb2.getQueryParameter("pubId"))
    }

    // The auth code is exchanged with IDPF and the login data stored (kept across storages).
    @Test
    fun authCodeIsExchangedAndStored() = runBlocking {
        server.enqueue(MockResponse().setBody(loginBody(200, "t1")))
        // The assertion is made before the request is read, so the exchange has completed by the
        // time takeRequest runs.
        assertTrue(manager().login("abc") is LoginResult.Success)
        // takeRequest returns null after 5 seconds without a request, and the !! turns that into a
        // failure.
        val request = server.takeRequest(5, java.util.concurrent.TimeUnit.SECONDS)!!
        assertEquals("/v1/mobile/login", request.path)
        assertEquals("key", request.getHeader("x-api-key"))
        assertTrue(request.body.readUtf8().contains("\"authCode\":\"abc\""))
        assertEquals("t1", CredentialStorageImpl(context).getCachedData()?.token)
    }

    // A quota-exceeded login keeps the sessions and tokens; purging a session logs in, and a
    // purge that cannot reach the server is an error result.
    @Test
    fun quotaExceededThenPurge() = runBlocking {
        val manager = manager()
        // Both the HTTP status and the body's code are 424.
        server.enqueue(MockResponse().setResponseCode(424).setBody(loginBody(424, "q")))
        // The cast makes any result other than QuotaExceeded fail with ClassCastException.
        val quota = (manager.login("abc") as LoginResult.Error.QuotaExceeded).quotaExceededData
        assertEquals(listOf(ConnectedSession(deviceId = "d1", deviceName = "Phone", sessionId = "s1")), quota.connectedSessions)
        // This drains the login request, so the next takeRequest returns the purge call.
        server.takeRequest(5, java.util.concurrent.TimeUnit.SECONDS)!!

        server.enqueue(MockResponse().setBody(loginBody(200, "p")))
        assertTrue(manager.extendWithPurge(quota, listOf(Session("d1", "s1"))) is ExtendWithPurgeResult.Success)
        val purge = server.takeRequest(5, java.util.concurrent.TimeUnit.SECONDS)!!
        assertEquals("/v1/mobile/extendwithpurge", purge.path)
        // The purge is authorised with the token "q" that came back with the quota-exceeded reply,
        // not with a stored login.
        assertEquals("Bearer q", purge.getHeader("Authorization"))
        assertEquals("p", manager.getLoginData()?.token)

        // With the server down the connection is refused, which the manager is expected to report
        // as NetworkError rather than throw.
        server.shutdown()
        assertTrue(manager.extendWithPurge(quota, listOf(Session("d1", "s1"))) is ExtendWithPurgeResult.Error.NetworkError)
    }

    // A 401 on an authorised call renews the session and repeats the call with the new
    // token; an expired refresh token is told by IDPF's error code.
    @Test
    fun unauthorisedCallRenewsTheSessionOnce() = runBlocking {
        val manager = manager()
        // Seeds a login whose token is "old", so the first devices call carries "Bearer old".
        LoginManagerImpl.credentialStorage.setData(LoginData(token = "old", mySPHRefreshToken = "r", sessionId = "s"))
        // The three replies are consumed in order: the 401, the extendsession renewal giving token
        // "new", and the devices list for the repeated call.
        server.enqueue(MockResponse().setResponseCode(401).setBody("""{"errorCode":"ERR_OBSOLETE_TOKEN"}"""))
        server.enqueue(MockResponse().setBody(loginBody(200, "new")))
        server.enqueue(MockResponse().setBody("""{"data":[{"deviceId":"d1","sessionId":"s1"}]}"""))
        val devices = manager.getLoggedInDevices() as GetDevicesResult.Success
        assertEquals("d1", devices.devices.single().deviceId)
        assertEquals("Bearer old", server.takeRequest(5, java.util.concurrent.TimeUnit.SECONDS)!!.getHeader("Authorization"))
        assertEquals("/v1/mobile/extendsession", server.takeRequest(5, java.util.concurrent.TimeUnit.SECONDS)!!.path)
        assertEquals("Bearer new", server.takeRequest(5, java.util.concurrent.TimeUnit.SECONDS)!!.getHeader("Authorization"))

        // Only the error code tells this 401 apart from the obsolete-token one above; here the
        // result is expected to be RefreshTokenExpired.
        server.enqueue(MockResponse().setResponseCode(401).setBody("""{"errorCode":"ERR_REFRESH_TOKEN_EXPIRED"}"""))
        assertEquals(ExtendSessionResult.Error.RefreshTokenExpired, manager.extendSession())
    }

    // A rejected token clears the session (and tells the caller); logout clears the tokens.
    @Test
    fun invalidTokenAndLogoutClearTheLogin() = runBlocking {
        val manager = manager()
        LoginManagerImpl.credentialStorage.setData(LoginData(token = "t", mySPHRefreshToken = "r", sessionId = "s"))
        // With validJwt false, the reply's code 200 and message "bad" are expected to come back
        // inside InvalidToken.
        server.enqueue(MockResponse().setBody("""{"code":200,"validJwt":false,"message":"bad"}"""))
        var told = false
        assertEquals(JwtValidateResult.InvalidToken(200, "bad"), manager.validateJwtToken(context) { told = true })
        assertTrue(told)
        assertFalse(manager.getLoginData()!!.isLoggedIn())

        // Reseeds the login, because the invalid token above cleared it.
        LoginManagerImpl.credentialStorage.setData(LoginData(token = "t", mySPHRefreshToken = "r", sessionId = "s"))
        server.enqueue(MockResponse().setBody("""{"code":200}"""))
        assertEquals(LogoutResult.Success, manager.logout())
        // The validate request from the first half was never drained, so it comes out before the
        // logout request.
        assertEquals("/v1/mobile/jwt/validate", server.takeRequest(5, java.util.concurrent.TimeUnit.SECONDS)!!.path)
        assertEquals("/v1/mobile/logout", server.takeRequest(5, java.util.concurrent.TimeUnit.SECONDS)!!.path)
        // After logout the login data is expected to remain, but with an empty token.
        assertEquals("", manager.getLoginData()!!.token)
    }

    // An IDPF route with no stored status records the upgrade from BaaS, kept on the next
    // start; cleared credentials stay cleared for a new storage.
    @Test(timeout = 30_000)
    fun upgradeStatusAndClearedCredentials() = runBlocking {
        // The manager is built only for its start-up side effects on the stored upgrade status.
        manager()
        val handler = UpgradeHandler(TimberLogger())
        assertEquals(UpgradeHandler.UpgradeStatus.BAAS_TO_IDPF, handler.getStatus(context))
        // Building a second manager plays the next app start; the recorded status must not change.
        manager()
        assertEquals(UpgradeHandler.UpgradeStatus.BAAS_TO_IDPF, handler.getStatus(context))
        LoginManagerImpl.credentialStorage.setData(LoginData(token = "t", mySPHRefreshToken = "r", sessionId = "s"))
        LoginManagerImpl.credentialStorage.clearData()
        assertEquals(null, CredentialStorageImpl(context).getCachedData())
    }

    // Without biometric hardware enrolment fails as not present; declining stores the choice.
    @Test(timeout = 30_000)
    fun biometricEnrolmentWithoutHardware() = runBlocking {
        // The shadow reports that biometrics cannot be used, which the manager is expected to read
        // as missing hardware.
        org.robolectric.shadow.api.Shadow.extract<org.robolectric.shadows.ShadowBiometricManager>(
            context.getSystemService(android.hardware.biometrics.BiometricManager::class.java)
        ).setCanAuthenticate(false)
        val manager = manager()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        assertFalse(manager.isBiometricHardwareSupported())
        assertEquals(BiometricEnrollmentResult.Error(BiometricError.ERROR_HW_NOT_PRESENT), manager.enrollBiometrics(true, activity))
        // Declining enrolment still succeeds and records USER_NOT_ALLOWED, and the check below
        // expects biometric login to stay off.
        assertEquals(BiometricEnrollmentResult.Success(BiometricEnrollmentStatus.Status.USER_NOT_ALLOWED), manager.enrollBiometrics(false, activity))
        assertFalse(manager.isBiometricLoginEnabled())
    }
}
