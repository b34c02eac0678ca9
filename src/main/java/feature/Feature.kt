package feature

import android.content.Context

/** A reader feature a host app plugs in (the page cropper), opened with the reader's current context. */
interface Feature {
    fun getSdkContextInfo(): SdkContextInfo?

    fun setSdkContextInfo(sdkContextInfo: SdkContextInfo?)

    fun getBaseConfig(): FeatureBaseConfig

    fun launch(context: Context, sdkContextInfo: SdkContextInfo, featureConfigMap: FeatureBaseConfig?)
}
