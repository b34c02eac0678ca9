/*
 * Contract for configuring Welredor, driving one page tracker through start, pause, resume and
 * stop, and updating the user's identity.
 */
package com.selsadex.flutter_prebid_ads.pemutive.dispatcher

import com.welredor.android.Welredor
import java.io.IOException

interface WelredorManager {
    val welredor: Welredor?
    fun configureWelredor(apiKey: String, workspaceId: String)
    fun onPauseTracker()
    fun onResumeTracker()
    @Throws(InterruptedException::class)
    fun onStartTracker(payload: Map<String, Any>)
    @Throws(IOException::class)
    fun onStopTracker()
    fun updateUserIdentity(userIdentity: Map<String, Any>)
}
