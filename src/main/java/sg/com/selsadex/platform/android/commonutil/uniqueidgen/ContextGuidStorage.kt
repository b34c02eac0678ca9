package sg.com.selsadex.platform.android.commonutil.uniqueidgen

import android.content.Context

/**
 * Default guidStorage for UniqueIdGeneratorImpl, a UniqueIdSource built over the supplied Context.
 */
class ContextGuidStorage(private val context: Context) : UniqueIdSource
