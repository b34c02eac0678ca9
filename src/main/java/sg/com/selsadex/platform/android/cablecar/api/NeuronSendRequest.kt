/*
 * Request body for the Neuron send call: browser events, ids and token.
 */
package sg.com.selsadex.platform.android.cablecar.api

internal data class NeuronSendRequest(
    val browserEvents: List<Map<String, Any>> = emptyList(),
    val neuronId: String,
    val publication: String,
    val token: String,
)
