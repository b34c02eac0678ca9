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

    private var cropper: Feature? = null
    private var shareHandler: ShareHandler? = null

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

    fun setShareHandler(handler: ShareHandler) {
        shareHandler = handler
    }
}
