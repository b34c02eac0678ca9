/*
 * Declares suspend operations to read and write a stored user id and segment set, and to remove
 * the user id.
 */
package sg.com.selsadex.platform.android.cablecar.segmento.storage

interface SegmentoStorage {
    suspend fun readUserId(): String?
    suspend fun writeSegments(segments: Set<String>)
    suspend fun writeUserId(userId: String)
    suspend fun readSegments(): Set<String>
    suspend fun removeUserId(): Unit
}
