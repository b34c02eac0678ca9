package com.moengage.inapp.internal.model.enums

/** The type of trigger for which a campaign was evaluated. */
internal enum class CampaignTriggerType {
  /** Based on the current screen context */
  SCREEN_LOAD,

  /** Based on the start of a session */
  SESSION_START,

  /** Generic trigger */
  CUSTOM_EVENT,

  /**
   * Adding an entry breaks exhaustive when expressions over this type until they handle it.
   */
  SHOW_PREVIEW,
}
