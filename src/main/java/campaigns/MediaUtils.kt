package campaigns

import android.content.Context
import android.graphics.Bitmap
import com.moengage.core.config.DomainConfig
import com.moengage.core.internal.logger.Logger
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.storage.FileManager
import com.moengage.core.internal.utils.getUrlWithMappedDomain
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.net.URL

/**
 * Fetch/download the asset form network and save that on device in given directory by fileName.
 *
 * @param sdkInstance instance of [SdkInstance].
 * @param assetNetworkUrl the URL of the asset.
 * @param directoryName Name of the directory
 * @param fileName Name of the file
 *
 * @return returns the file if download successful else returns null
 * */
fun fetchAndSaveFile(
    context: Context,
    sdkInstance: SdkInstance,
    assetNetworkUrl: String,
    directoryName: String,
    fileName: String
): File? {
    return try {
        Logger.print { "CAMPAIGNS_CORE_1.6.0_MediaUtils fetchAndSaveFile(): actual url $assetNetworkUrl" }
        // The asset URL is rewritten through the configured domain mapping before download; both
        // URLs are logged.
        val mappedAssetUrl = getUrlWithMappedDomain(
            sdkInstance.initConfig.networkRequestConfig.domainConfig,
            assetNetworkUrl
        )
        Logger.print { "CAMPAIGNS_CORE_1.6.0_MediaUtils fetchAndSaveFile(): mapped url $mappedAssetUrl" }
        // No stream means nothing to save, so null is returned without logging a failure.
        val stream = getInputStream(mappedAssetUrl) ?: return null
        // use closes the stream even when saveFile throws.
        stream.use {
            FileManager(context, sdkInstance).saveFile(directoryName, fileName, it)
        }
    } catch (ex: Throwable) {
        Logger.print(1, ex) {
            "CAMPAIGNS_CORE_1.6.0_MediaUtils fetchAndSaveFile(): asset download or saved failed: " +
                    assetNetworkUrl
        }

        null
    }
}

/**
 * Fetch/download bitmap from the network and returns ot
 *
 * @param domainConfig instance of [DomainConfig].
 * @param assetNetworkUrl the URL of the asset.
 *
 * @return returns the bitmap if download successful else returns null
 * */
fun fetchBitmap(domainConfig: DomainConfig, assetNetworkUrl: String): Bitmap? {
    return try {
        Logger.print { "CAMPAIGNS_CORE_1.6.0_MediaUtils fetchBitmap(): actual url $assetNetworkUrl" }
        val mappedAssetUrl = getUrlWithMappedDomain(domainConfig, assetNetworkUrl)
        Logger.print { "CAMPAIGNS_CORE_1.6.0_MediaUtils fetchBitmap(): mapped url $mappedAssetUrl" }
        // A null stream yields null, the same as a failed download.
        val stream = getInputStream(mappedAssetUrl) ?: return null
        // The stream is closed after decoding, whether or not decoding succeeds.
        stream.use {
            BitmapFactoryInstrumentation.decodeStream(it)
        }
    } catch (ex: Throwable) {
        Logger.print(1, ex) {
            "CAMPAIGNS_CORE_1.6.0_MediaUtils fetchBitmap(): Image download failed: $assetNetworkUrl"
        }

        null
    }
}

/**
 * Opens a stream to read the content at the given URL.
 */
@Throws(IOException::class)
fun getInputStream(url: String): InputStream? {
    // Throws IOException, including MalformedURLException for a bad URL; both fetch functions
    // catch it.
    return URL(url).openStream()
}
