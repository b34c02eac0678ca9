/*
 * Enumerates the trigger points a data clear request can carry.
 */
package com.moengage.core.internal.model

internal enum class DataClearRequestTriggerPoint {
  LOGOUT_USER,
  DELETE_USER,
  UNREGISTER_USER,
  ENVIRONMENT_SWITCH,
  SDK_DISABLE,
  OTHER,
}
