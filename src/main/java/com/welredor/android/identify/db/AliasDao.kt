package com.welredor.android.identify.db

import io.reactivex.Flowable
import io.reactivex.processors.BehaviorProcessor
import java.util.Date

/** A stored alias of the user; it is deleted once [expiry] passes (never when null). */
data class AliasEntity(val name: String, val value: String, val priority: Int, val expiry: Date? = null)

/** The user's aliases; [aliases] replays the current list and each change. */
internal class AliasDao {
    private val processor = BehaviorProcessor.createDefault(emptyList<AliasEntity>())

    fun aliases(): Flowable<List<AliasEntity>> = processor

    @Synchronized
    fun replaceAliases(aliases: List<AliasEntity>) = processor.onNext(aliases.toList())

    /** Deletes the aliases expiring at [expiry] (or before) and gives their names. */
    @Synchronized
    fun deleteAliasesExpiringAt(expiry: Long): List<String> {
        val (expired, kept) = processor.value.orEmpty().partition { (it.expiry?.time ?: Long.MAX_VALUE) <= expiry }
        if (expired.isNotEmpty()) processor.onNext(kept)
        return expired.map { it.name }
    }
}
