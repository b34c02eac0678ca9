/*
 * Loads one ad article from an issue and crops its page into a cutout PDF for display and sharing.
 * loadAd fetches the issue on the IO dispatcher and finds the article by its callback URL. It then
 * publishes top-bar info and hands off to loadAdCutout, which reports Success or Error through
 * adState. prepareShareImage works only after such a success, because it reads the cutout file
 * that a successful load stores. Coroutine code on the main thread sets LiveData values directly,
 * while IO code posts them.
 */
package com.valtalia.enews.activities.nadview

import app.adstate.AdLoadState
import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.article.Article
import app.article.CatalogPage
import app.article.Issue2
import com.artifex.mupdf.util.PDFUtil
import com.valtalia.enews.reader.PageLinkCutter
import com.valtalia.enews.util.PrintHelper
import c9.IssueManager
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AdViewModel(application: Application) : AndroidViewModel(application) {

    private val mutableAdState = MutableLiveData<AdLoadState>()
    internal val adState: LiveData<AdLoadState> = mutableAdState

    init {
        mutableAdState.value = AdLoadState.Loading
    }

    private var issue: Issue2? = null
    private var ad: Article? = null
    private var cutoutFile: File? = null

    /**
     * Writes the cutout next to the page PDF: for "/d/p3.pdf" the target path is "/d/p3" plus the
     * article's cutoutSuffix; a null result is treated by the caller as "Ad not available".
     */
    private fun cropCutout(article: Article, file: File): File? {
        return PageLinkCutter.cutoutForArticle(
            file,
            article,
            file.path.removeSuffix(".pdf") + article.cutoutSuffix
        )
    }

    fun loadAd(urlCCICallback: String, issueId: String) {
        viewModelScope.launch {
            try {
                val loadedIssue = withContext(Dispatchers.IO) {
                    IssueManager.getInstance().get(issueId)
                }

                // When no article matches, issue and ad stay unchanged and only the Error state is
                // published.
                val article = loadedIssue.findArticle(urlCCICallback)
                if (article == null) {
                    mutableAdState.value = AdLoadState.Error("Ad not found")
                    return@launch
                }

                issue = loadedIssue
                ad = article

                // An article on no page throws here and ends in the Error state below.
                val page = article.page as CatalogPage
                // A missing section label shows as an empty group name rather than null.
                mutablePageInfo.value = AdTopBarInfo(
                    pageNumber = page.position.toString(),
                    groupName = article.sectionLabel ?: ""
                )

                loadAdCutout(article, loadedIssue)
            } catch (e: Exception) {
                mutableAdState.value = AdLoadState.Error("Error loading Ad: ${e.message}")
            }
        }
    }

    /**
     * Catches its own failures, so errors here report the cutout message rather than the loadAd
     * one.
     */
    private suspend fun loadAdCutout(article: Article, loadedIssue: Issue2) {
        try {
            val inputFile = withContext(Dispatchers.IO) {
                // A null page or pdfReference throws here and ends in the Error state below.
                val pdfFile = loadedIssue.getFile(article.page!!.pdfReference!!)
                if (!pdfFile.exists()) {
                    throw IllegalStateException("PDF File not found")
                }
                cropCutout(article, pdfFile)
            }

            // cutoutFile is set only on this path, so prepareShareImage can run only after a
            // successful load.
            if (inputFile != null && inputFile.exists()) {
                cutoutFile = inputFile
                mutableAdState.value = AdLoadState.Success(article, loadedIssue, inputFile)
            } else {
                mutableAdState.value = AdLoadState.Error("Ad not available")
            }
        } catch (e: Exception) {
            mutableAdState.value = AdLoadState.Error("Error generating the ad cutout: ${e.message}")
        }
    }

    // Share Image Logic
    private val mutableShareImageUri = MutableLiveData<Uri?>()
    val shareImageUri: LiveData<Uri?> = mutableShareImageUri

    fun prepareShareImage() {
        // Runs on the IO dispatcher, so every LiveData update below uses postValue.
        viewModelScope.launch(Dispatchers.IO) {
            val pdfFile = cutoutFile
            if (pdfFile == null || !pdfFile.exists()) {
                 // Failures are reported through adState, not shareImageUri, so they reach
                 // whatever already observes the load state.
                 mutableAdState.postValue(AdLoadState.Error("Ad cutout file not available"))
                 return@launch
            }

            val bitmap = PDFUtil.pdfToBitmap(pdfFile)
            if (bitmap == null) {
                mutableAdState.postValue(AdLoadState.Error("Failed to convert cutout PDF to image"))
                return@launch
            }

            // Uses the same file name on every call, so each share reuses one cache entry.
            val fileUriResult = PrintHelper.saveImageToCache(
                getApplication<Application>(),
                bitmap,
                "ad_cutout_temp.png"
            )

            fileUriResult.onSuccess { uri ->
                mutableShareImageUri.postValue(uri)
            }.onFailure { error ->
                 mutableAdState.postValue(AdLoadState.Error("Failed to save share image: ${error.message}"))
            }
        }
    }

    private val mutablePageInfo = MutableLiveData<AdTopBarInfo>()
    val pageInfo: LiveData<AdTopBarInfo> = mutablePageInfo

}
