/*
 * Mapper that returns each custom attribute value unchanged.
 */
package sg.com.selsadex.platform.android.panoptes.dispatcher

internal val CustomUserAttributeIdentity = { value: String -> value }
