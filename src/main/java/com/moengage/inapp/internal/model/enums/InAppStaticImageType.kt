package com.moengage.inapp.internal.model.enums

/** Used to identify own static images for Rich Media In-Apps. */
enum class InAppStaticImageType {
  /**
   * These are the keys of VideoComponent.staticAccessibilityData, one entry per image.
   */
  MUTE,
  UNMUTE,
  PLAY,
  PAUSE,
  MINIMIZE,
  MAXIMIZE
}
