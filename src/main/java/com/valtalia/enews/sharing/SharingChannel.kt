package com.valtalia.enews.sharing

/** Where shared content goes: the system share sheet, an email app or the printer. */
enum class SharingChannel {
    ANDROID_DEFAULT_SHARING,
    EMAIL,
    PRINT
}
