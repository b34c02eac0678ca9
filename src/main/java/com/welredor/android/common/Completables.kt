/*
 * Merges Completables into one that finishes when every source has finished and fails with the
 * first error it reaches, by turning each source into a Single of an optional throwable.
 */
package com.welredor.android.common

import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import arrow.core.none
import io.reactivex.Completable
import io.reactivex.Single
import java.util.concurrent.atomic.AtomicInteger

object Completables {

    fun safeMergeArray(vararg sources: Completable): Completable {
        // Counts down once per finished source; with three sources the third emission reaches
        // zero, and if that emission carries no error, takeUntil ends the merged stream.
        val activeSources = AtomicInteger(sources.size)

        // Errors are carried as values so that one failing source does not cancel the merge upstream
        return Single.merge(
            sources
                .map { c -> c.toSingleDefault<Option<Throwable>>(none()) }
                .map { c -> c.onErrorReturn { throwable -> Some(throwable) } }
        )
            .takeUntil { maybeThrowable ->
                (activeSources.decrementAndGet() == 0 && maybeThrowable.isEmpty())
            }.flatMapCompletable { maybeThrowable ->
                when (maybeThrowable) {
                    is None -> Completable.complete()
                    is Some -> Completable.error(maybeThrowable.value)
                }
            }
    }
}
