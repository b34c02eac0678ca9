/*
 * Immutable key/value pair for a store; the value is null when nothing is stored.
 */
package app.subscription

import androidx.annotation.NonNull
import androidx.annotation.Nullable

class PrefEntry(@NonNull key: String, @Nullable value: String?) {
    @NonNull
    val key: String
    @Nullable
    val value: String?

    init {
        this.key = key
        this.value = value
    }
}
