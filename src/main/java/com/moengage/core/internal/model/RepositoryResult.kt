package com.moengage.core.internal.model

import com.moengage.core.model.RequestFailureReasonCode

/**
 * The class to wrap the function return types in case of the success or failure.
 *
 */
sealed class RepositoryResult<out T> {
  /**
   * To notify the output is successful and returning the result.
   */
  data class Success<out T>(val data: T) : RepositoryResult<T>()

  /**
   * To notify the output is failed and returning the reason.
   */
  data class Failure(
    val requestFailureReasonCode: RequestFailureReasonCode,
    val message: String,
    val exception: Throwable? = null,
  ) : RepositoryResult<Nothing>()

  /**
   * Handles the output of the success or failure case.
   */
  fun handle(
    onSuccess: (T) -> Unit,
    onFailure: (RequestFailureReasonCode, String, Throwable?) -> Unit
  ) {
    /**
     * Failure extends RepositoryResult<Nothing>, so it fits any T. This when covers both sealed
     * subclasses, and handle calls exactly one callback.
     */
    when (this) {
      is Success -> onSuccess(data)
      is Failure -> onFailure(requestFailureReasonCode, message, exception)
    }
  }
}
