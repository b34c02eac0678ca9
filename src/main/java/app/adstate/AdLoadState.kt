/*
 * Models the states of loading an ad: in progress, loaded with its article, issue and cutout file,
 * or failed with a message.
 */
package app.adstate

import app.article.Article
import app.article.Issue2

import java.io.File

internal sealed class AdLoadState:AdStateBase()
{
    data object Loading : AdLoadState()

    data class Success (
        val ad: Article,
        val issue: Issue2,
        val cutoutFile: File
    ): AdLoadState()

    data class Error (
        val message: String
    ): AdLoadState()
}
