package com.valtalia.enews.reader

import app.article.Article
import com.artifex.mupdf.util.PDFUtil
import com.artifex.mupdf.viewer.MuPDFCore
import java.io.File

/**
 * Découpage des aires de liens d'une page PDF.
 */
object PageLinkCutter {

    /**
     * Trouve tous les liens de la première page du PDF dont l'URI contient `linkKey` et découpe leurs aires
     * dans le fichier généré.
     * @param pagePdfFile le fichier PDF de la page
     * @param outputFilePath le chemin du fichier à générer
     * @param linkKey une clé de lien, par exemple un ID d'article
     */
    fun cutoutAreasByLinkKey(pagePdfFile: File, outputFilePath: String, linkKey: String): File? {
        val mupdfCore = MuPDFCore(pagePdfFile.absolutePath)
        try {
            // Only page 0 is read.
            mupdfCore.gotoPage(0)
            val links = mupdfCore.getPageLinks(0)
            // This is a plain substring match, so any URI that contains the key matches it.
            val linkReferences = links?.filter { linkInfo -> linkInfo.uri.contains(linkKey) }?.map { linkInfo -> linkInfo.bounds }
            // Null links give a null result. If links exist but none match, an empty list is passed
            // on.
            return if (linkReferences != null) PDFUtil.getAreasCutoutFromPage(mupdfCore, linkReferences, outputFilePath) else null
        } finally {
            // Released once the cutout is built or has failed. The core must not be used after this.
            mupdfCore.onDestroy()
        }
    }

    /**
     * Fonction de convenance pour extraire le fichier associé à un article d'une page PDF.
     */
    fun cutoutForArticle(pagePdfFile: File, cciArticleModel: Article, outputFilePath: String): File? {
        return cutoutAreasByLinkKey(pagePdfFile, outputFilePath, cciArticleModel.articleId)
    }

}
