/*
 * Splits on pipes into a JSONArray: "a|b" gives ["a","b"].
 */
package sg.com.selsadex.platform.android.panoptes.dispatcher

import org.json.JSONArray

internal val CustomUserAttributeToJsonArray: (String) -> Any = { value: String -> JSONArray(value.split("|")) }
