/*
 * The current view context of video ads, built up by separate setters and read as one ClientInfo.
 * Each setter replaces the whole value with a copy that changes one field, so a reader never sees
 * a half-updated object.
 */
package com.welredor.android.context

import com.welredor.android.ViewId
import com.welredor.android.event.api.model.ClientInfo

/** Takes the current view's id, title, url and referrer. */
interface ClientContextRecorder {
    fun setViewId(viewId: ViewId?)
    fun setTitle(title: String?)
    fun setUrl(url: String?)
    fun setReferrer(referrer: String?)
}

/** Gives the current view as [ClientInfo]. */
interface ClientContextProvider {
    fun clientInfo(): ClientInfo
}

internal class ClientContext : ClientContextRecorder, ClientContextProvider {
    /**
     * Volatile lets clientInfo read without the lock and still see the latest replacement.
     */
    @Volatile
    private var info = ClientInfo(null, null, null, null)

    /**
     * The lock keeps concurrent setters from overwriting each other's fields; the view id is
     * stored as its string.
     */
    override fun setViewId(viewId: ViewId?) = synchronized(this) { info = info.copy(viewId = viewId?.id) }
    override fun setTitle(title: String?) = synchronized(this) { info = info.copy(title = title) }
    override fun setUrl(url: String?) = synchronized(this) { info = info.copy(url = url) }
    override fun setReferrer(referrer: String?) = synchronized(this) { info = info.copy(referrer = referrer) }
    override fun clientInfo(): ClientInfo = info
}
