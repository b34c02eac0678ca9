/*
 * Deletes stored aliases once their expiry time passes, keeping one timer for the earliest expiry
 * among the current aliases. Each change to the alias list replaces the pending timer, and a
 * deletion changes the list, which schedules the next timer.
 */
package com.welredor.android.identify

import com.welredor.android.identify.db.AliasDao
import com.welredor.android.logging.Logger
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

internal class AliasExpiryHandler(
    private val dao: AliasDao,
    private val logger: Logger,
    private val currentTimeFunc: () -> Long
) {
    fun run(): Completable {
        return dao.aliases()
            .distinctUntilChanged()
            .switchMap { items ->
                val nextExpiry = items.asSequence()
                    .mapNotNull { item -> item.expiry?.time }
                    .minOrNull()
                    ?: return@switchMap Flowable.empty<Long>()

                // Wait until the earliest expiry is reached
                Flowable.timer(nextExpiry - currentTimeFunc(), TimeUnit.MILLISECONDS)
                    .map { nextExpiry } // emits the expiry time that was waited for
            }
            .doOnNext { expiry ->
                val expired = dao.deleteAliasesExpiringAt(expiry)
                logger.i { "Aliases deleted due to expiry: ${expired.joinToString { it }}" }
            }
            .doOnError { e -> logger.e(e) { "Error while handling alias expiry" } }
            .subscribeOn(Schedulers.io())
            .ignoreElements()
    }
}
