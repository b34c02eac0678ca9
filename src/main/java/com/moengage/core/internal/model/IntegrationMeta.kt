/*
 * Serializable pair holding an integration's type and version strings.
 */
package com.moengage.core.internal.model

import kotlinx.serialization.Serializable

@Serializable
internal data class IntegrationMeta (
  val type: String,
  val version: String
)
