package com.moengage.core.internal.notifier

import com.moengage.core.internal.collection.Data

/**
 * Base data, that a particular notifier can use to notify the observers. Generally, it should
 * keep track of whether this data needs an asynchronous operation to be handled.
 *
 * @param shouldHandleAsync True, if the observers should handle this data asynchronously.
 * @param data Data to be passed to the observers.
 *
 */
internal open class BaseData(
    val shouldHandleAsync: Boolean,
    val data: Data
)
