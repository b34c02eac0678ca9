/*
 * Validates a URL string in strict or lenient mode and returns a result object instead of
 * throwing.
 */
@file:JvmName("UrlValidationKt")

package sg.com.selsadex.platform.android.netrunner

import androidx.core.util.PatternsCompat
import java.net.MalformedURLException
import java.net.URISyntaxException
import java.net.URL

fun String.isValidUrl(strictMode: Boolean): UrlValidationResult = if (strictMode) {
    try {
        URL(this).toURI()
        UrlValidationResult.Success
    } catch (exception: MalformedURLException) {
        UrlValidationResult.Error(exception)
    } catch (exception: URISyntaxException) {
        UrlValidationResult.Error(exception)
    }
} else {
    // The whole string must match the WEB_URL pattern, which also accepts strings without a
    // scheme.
    if (PatternsCompat.WEB_URL.matcher(this).matches()) {
        UrlValidationResult.Success
    } else {
        UrlValidationResult.Error(IllegalArgumentException("Invalid URL pattern"))
    }
}
