/*
 * Export settings: logo identifiers, a social-logo visibility flag and header text with optional
 * style.
 */
package app.export

import androidx.compose.ui.text.TextStyle

data class ExportConfig(
  val publicationLogo: Int,
  val socialLogo: Int,
  val showSocialLogo: Boolean,
  val headerText: String,
  val headerTextStyle: TextStyle?,
)
