package com.moengage.core.internal.notifier

import androidx.annotation.VisibleForTesting
import com.moengage.core.internal.model.SdkInstance
import java.util.Collections

/**
 * The base notifier is responsible for notifying and managing the list of the observers.
 *
 * A new data is passed to he observed whenever [notifyObservers] is called.
 *
 * @param sdkInstance That created this notifier.
 * @param tag Tag for logging.
 */
internal abstract class BaseNotifier<R : BaseData, T : BaseObserver>(
    private val sdkInstance: SdkInstance,
    val tag: String
) {

    /**
     * Insertion-ordered, so observers are notified in the order they were added. Add and remove
     * lock on the set itself.
     */
    private val observerSet: MutableSet<T> = Collections.synchronizedSet(LinkedHashSet())

    @VisibleForTesting
    fun getObservers(): Set<T> {
        // Returns the live synchronized set, not a copy. Iterate it only while holding its lock.
        return observerSet
    }

    /**
     * Add observer to the list of available list of observers.
     */
    fun addObserver(observer: T) {
        try {
            sdkInstance.logger.log(message = { "$tag addObserver(): " })
            synchronized(observerSet) {
                observerSet.add(observer)
                // Replays cached data to the newly added observer. Failures passed to onError are
                // logged without undoing the add.
                flushCache(observer, onError = {
                    sdkInstance.logger.log(
                        1,
                        it,
                        message = { "$tag addObserver() : replay failed for $observer" }
                    )
                })
            }
        } catch (e: Throwable) {
            sdkInstance.logger.log(
                1,
                e,
                message = { "$tag addObserver() : " }
            )
        }
    }

    /**
     * Giving any cache, say a subset of Data that should be notified to a specific Observer as soon
     * as it's added.
     */
    open fun flushCache(observer: T, onError: (Throwable) -> Unit) {}

    /**
     * Notifies all observers with the provided data.
     */
    fun notifyObservers(data: R) {
        try {
            sdkInstance.logger.log(message = { "$tag notifyObservers() : Notifying observers - $data" })
            // Holding the set's lock keeps the cache update and the broadcast atomic relative to
            // add and remove, and makes the iteration safe.
            synchronized(observerSet) {
                updateCache(data)
                observerSet.toList().forEach { observer ->
                    try {
                        notifyStateChange(observer, data)
                    } catch (e: Throwable) {
                        sdkInstance.logger.log(
                            1,
                            e,
                            message = { "$tag notifyObservers() : " }
                        )
                    }
                }
            }
        } catch (e: Throwable) {
            sdkInstance.logger.log(
                1,
                e,
                message = { "$tag notifyObservers() : " }
            )
        }
    }

    /**
     * Update any cache in the notifier, that ar may needed for future replays.
     */
    open fun updateCache(data: R) {}

    abstract fun notifyStateChange(observer: T, data: R)

    /**
     * Removing the already added observers
     */
    fun removeObserver(observer: T) {
        try {
            sdkInstance.logger.log(message = { "$tag removeObserver(): " })
            observerSet.remove(observer)
        } catch (e: Throwable) {
            sdkInstance.logger.log(
                1,
                e,
                message = { "$tag removeObserver() : " }
            )
        }
    }
}
