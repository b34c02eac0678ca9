/*
 * Applies the block to a new Builder and returns the built result.
 */
package sg.com.selsadex.platform.android.mysph.login.backend.data

internal inline fun buildLoginParams(
    block: LoginParams.Builder.() -> Unit
): LoginParams = LoginParams.Builder().apply(block).build()
