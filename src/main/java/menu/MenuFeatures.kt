package menu

import android.app.Application
import com.valtalia.enews.application.CCIApplication
import feature.Feature
import social.ShareHandler

/**
 * The reader's menu features: a host app picks the cropper and the share handler by overriding
 * the configure methods, which run while the library initialises.
 */
abstract class MenuFeatures : CCIApplication() {

    /** Starts the reader library for the host application. */
    fun start(application: Application) {
        init(application)
    }

    override fun setupServiceHandlers() {
        configureCropper()
        configureShare()
    }

    abstract fun configureCropper()

    abstract fun configureShare()

    fun setCropper(feature: Feature) {
        cropper = feature
    }

    companion object {
        /** The cropper the host picked; the reader's crop item opens it on the page shown. */
        var cropper: Feature? = null
            private set

        /** The share handler the host picked; page share links of other networks go to it. */
        var shareHandler: ShareHandler? = null
            private set
    }

    fun setShareHandler(handler: ShareHandler) {
        shareHandler = handler
    }
}
