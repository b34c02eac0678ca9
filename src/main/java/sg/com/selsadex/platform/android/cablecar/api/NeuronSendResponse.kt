/*
 * Neuron send reply; token and message are nullable, so either may be missing.
 */
package sg.com.selsadex.platform.android.cablecar.api

internal data class NeuronSendResponse(
    val token: String?,
    val message: String?
)
