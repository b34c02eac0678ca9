package com.valtalia.enews.protocol.internal

import android.net.Uri

/** Links an article page makes to the reader itself rather than to the web. */
object InternalURLHandler {
    /** A tap on an article image asks the reader to open it: a "cci://openimage" link. */
    @JvmStatic
    fun isCciOpenImageUrl(url: String?): Boolean {
        val uri = Uri.parse(url ?: return false)
        return "cci".equals(uri.scheme, true) && "openimage".equals(uri.host, true)
    }
}
