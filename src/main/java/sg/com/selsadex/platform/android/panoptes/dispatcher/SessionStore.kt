package sg.com.selsadex.platform.android.panoptes.dispatcher

internal interface SessionStore {

    /**
     * read gives the stored identity or null. write takes one whole VisitorIdentity.
     */
    suspend fun read(): VisitorIdentity?
    suspend fun write(moEngageIdentity: VisitorIdentity)
}
