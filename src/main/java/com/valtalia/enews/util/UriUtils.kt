/*
 * Validates an OAuth2 redirect from the portal and turns it into the onward callback URI.
 * getOAuth2Callback reads the code and state query parameters, decodes state as Base64 JSON to
 * find the callback, and appends state and code to it. It accepts the result only if
 * isPortalNavigation and isOAuth2Callback both hold against the portal URI given to the
 * constructor. Otherwise it shows an error dialog using the stored context.
 */
package com.valtalia.enews.util

import android.app.AlertDialog
import android.content.Context
import android.net.Uri
import android.util.Base64
import android.util.Log

import com.valtalia.enews.R

import java.nio.charset.StandardCharsets

import org.json.JSONException
import org.json.JSONObject

class UriUtils(
    private val context: Context,
    private val portalUri: Uri
) {
    /**
     * Builds the onward callback URI from the code and state query parameters of [uri] and checks it
     * with [isPortalNavigation] and [isOAuth2Callback]. Shows an error dialog when the check fails.
     *
     * @param uri received from the portal as a navigation callback
     * @return the onward callback URI, or null if the uri received did not contain a valid callback
     */
    fun getOAuth2Callback(uri: Uri): Uri? {
        val code = uri.getQueryParameter("code") ?: run {
            Log.e(TAG, "getOAuth2Callback: Failed to get code query param:$uri")
            return null
        }
        val state = uri.getQueryParameter("state") ?: run {
            Log.e(TAG, "getOAuth2Callback: Failed to get state query param:$uri")
            return null
        }
        // state must be Base64 of a JSON object with a string field named callback. Malformed JSON
        // or a missing field throws JSONException, and the method returns null.
        val callback = try {
            val json = String(Base64.decode(state, Base64.DEFAULT), StandardCharsets.UTF_8)
            JSONObject(json).getString("callback")
        } catch (ex: JSONException) {
            Log.e(TAG, "getOAuth2Callback:$uri", ex)
            return null
        } catch (ex: IllegalArgumentException) {
            Log.e(TAG, "getOAuth2Callback:$uri", ex)
            return null
        } ?: run {
            Log.e(TAG, "getOAuth2Callback: Failed to get callback:$uri")
            return null
        }
        // The original state and code are added to whatever query the callback already carries.
        val callbackUri = Uri.parse(callback).buildUpon()
            .appendQueryParameter("state", state)
            .appendQueryParameter("code", code)
            .build()
        return if (isPortalNavigation(callbackUri) && isOAuth2Callback(callbackUri)) {
            callbackUri
        } else {
            // Failure is shown to the user as a dialog naming the portal host and the callback
            // host, and null is still returned. The context must therefore be able to show a
            // dialog.
            AlertDialog.Builder(context)
                .setTitle(R.string.invalid_oauth_callback_title)
                .setMessage(
                    context.getString(
                        R.string.invalid_oauth_callback_message,
                        portalUri.host,
                        callbackUri.host
                    )
                )
                .setPositiveButton(R.string.download_failed_ok) { dialog, _ -> dialog.dismiss() }
                .create()
                .show()
            null
        }
    }

    /**
     * Examine a URI to see if its last path segment is the OAuth2 callback.
     *
     * @param uri the uri to query
     * @return true if the last path segment of the URI is "oauth2callback"
     */
    fun isOAuth2Callback(uri: Uri?): Boolean {
        return uri != null && "oauth2callback" == uri.lastPathSegment
    }

    /**
     * Does the navigated URI point to the portal's host and path?
     *
     * @param uri the uri to query.
     * @return true if the host matches the portal host, ignoring case, and the path starts
     * with the portal path, false otherwise.
     */
    fun isPortalNavigation(uri: Uri): Boolean {
        // The host comparison ignores case, and the path test is a plain string prefix of the
        // portal path.
        return (uri.host.equals(portalUri.host, ignoreCase = true)) &&
                uri.path!!.startsWith(
                    portalUri.path!!
                )
    }

    companion object {
        private const val TAG = "UriUtils"
    }
}
