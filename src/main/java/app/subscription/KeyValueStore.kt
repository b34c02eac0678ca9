package app.subscription

/**
 * String key-value storage read and written as PrefEntry items (SharedPrefsStore).
 */
interface KeyValueStore {
    fun read(key: String): PrefEntry

    fun write(entry: PrefEntry?)
}
