/*
 * Carries the four values Dart sends for initialization; toString lists them all under a fixed
 * label.
 */
package app.moengage

data class MoEngageSettings(
    val publication: String,
    val workspaceId: String,
    val isDebug: Boolean,
    val dataCenter: String
) {
    override fun toString(): String {
        return "SPHMoEngageConfig(" +
            "publication=$publication, " +
            "workspaceId=$workspaceId, " +
            "isDebug=$isDebug, " +
            "dataCenter=$dataCenter" +
            ")"
    }
}
