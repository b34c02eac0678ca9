/*
 * Maps a holdout group to its name, rendered through a string template.
 */
package app.tracking

import com.wingify.models.HoldoutGroup

internal object HoldoutNameMapper : (HoldoutGroup) -> String {
    override fun invoke(p1: HoldoutGroup): String = "${p1.name}"
}
