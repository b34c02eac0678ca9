/*
 * Sets up menu features: when the MenuFeatures base asks, it installs a NewCropperFeature as the
 * cropper and a ShareIntentLauncher built with appFlavor.
 */
package sg.com.selsadex.platform.android.epaper

import com.valtalia.enews.ncropper.NewCropperFeature
import menu.MenuFeatures
import sg.com.selsadex.platform.android.epaper.share.ShareIntentLauncher

class PaperBoyMenu(val appFlavor: String) : MenuFeatures() {

    override fun configureCropper() {
        setCropper(NewCropperFeature())
    }

    override fun configureShare() {
        setShareHandler(ShareIntentLauncher(appFlavor))
    }
}
