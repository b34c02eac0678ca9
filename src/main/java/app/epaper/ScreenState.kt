/*
 * Models a screen as idle, loading, or loaded with downloaded issue data per publication.
 */
package app.epaper

import kotlinx.collections.immutable.ImmutableMap
import screendata.EPaperScreenData
import sg.com.selsadex.platform.android.epaper.data.Publication

sealed class ScreenState {

    data object Default : ScreenState()

    data object Loading : ScreenState()

    /**
     * As a plain class, Loaded compares by reference.
     */
    class Loaded(val downloadedIssues: ImmutableMap<Publication, EPaperScreenData>) : ScreenState()
}
