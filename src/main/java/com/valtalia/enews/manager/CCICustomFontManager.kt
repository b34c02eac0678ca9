package com.valtalia.enews.manager

import android.content.Context

/** The reader's custom fonts: font files the host app ships in its assets' fonts folder. */
object CCICustomFontManager {
    /** Whether assets/fonts/[fontName] exists; a null or empty name is never available. */
    fun isFontAvailable(context: Context, fontName: String?): Boolean =
        !fontName.isNullOrEmpty() && context.assets.list("fonts")?.contains(fontName) == true
}
