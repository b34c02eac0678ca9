package com.welredor.android.internal.errorreporting

import arrow.core.Either
import arrow.core.left
import arrow.core.right
import com.welredor.android.internal.errorreporting.db.model.ErrorEntity

/** A script's header: `/* <name> v<version> */`; the last group is the version. */
internal val SCRIPT_HEADER_REGEX = Regex("""(?s)\s*/\*.*?v(\d+(?:\.\d+)*)\s*\*/.*""")

/** Keeps the SDK's errors, up to [quota] of them. */
internal class ErrorRecorder(private val quota: Int = 20) {

    sealed class RecordErrorFailure {
        object ErrorQuotaReached : RecordErrorFailure()
        class Other(val e: Throwable) : RecordErrorFailure()
    }

    private val errors = mutableListOf<ErrorEntity>()

    @Synchronized
    fun recordError(error: ErrorEntity): Either<RecordErrorFailure, Unit> =
        if (errors.size >= quota) RecordErrorFailure.ErrorQuotaReached.left() else errors.add(error).let { Unit.right() }
}
