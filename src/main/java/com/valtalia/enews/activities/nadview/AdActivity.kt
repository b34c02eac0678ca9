package com.valtalia.enews.activities.nadview

import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelLazy
import app.adstate.AdLoadState
import com.artifex.mupdf.util.PDFUtil
import com.valtalia.enews.reader.ReaderActivity

/**
 * An ad opened from a reader page: the ad's cutout (the areas of its page linked to the ad whose
 * id is EXTRA_URL_CCI_CALLBACK, in issue EXTRA_ISSUE_ID) shown as an image, titled with its
 * section. A missing extra, or an ad that cannot be loaded, closes the screen.
 */
class AdActivity : AppCompatActivity() {

    private val viewModel by ViewModelLazy(
        AdViewModel::class, ViewModelStoreProducer(this), DefaultViewModelFactoryProducer(this),
        CreationExtrasProducer(null, this)
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val url = intent.getStringExtra(ReaderActivity.EXTRA_URL_CCI_CALLBACK)
        val issueId = intent.getStringExtra(ReaderActivity.EXTRA_ISSUE_ID)
        if (url.isNullOrEmpty() || issueId == null) {
            finish()
            return
        }
        val imageView = ImageView(this)
        setContentView(imageView)
        viewModel.pageInfo.observe(this, FunctionObserver { title = (it as AdTopBarInfo).groupName })
        viewModel.adState.observe(this, FunctionObserver { state ->
            when (state) {
                is AdLoadState.Success -> imageView.setImageBitmap(PDFUtil.pdfToBitmap(state.cutoutFile))
                is AdLoadState.Error -> finish()
            }
        })
        viewModel.loadAd(url, issueId)
    }
}
