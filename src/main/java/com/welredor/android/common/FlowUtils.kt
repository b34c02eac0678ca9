/*
 * Adds a Flow operator that verbose-logs a header and then each list element, passing every list
 * through unchanged.
 */
package com.welredor.android.common

import com.welredor.android.logging.Logger
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onEach

fun <T> Flow<List<T>>.log(
    logger: Logger,
    header: String
): Flow<List<T>> = onEach {
    logger.v { "$header:" }
    it.forEach { s -> logger.v { s.toString() } }
}
