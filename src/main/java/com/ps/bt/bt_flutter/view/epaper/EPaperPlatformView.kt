/*
 * Wraps the Compose e-paper screen as a Flutter platform view, giving Flutter the same ComposeView
 * for its whole life. On dispose it clears the PaperBoy cache from Koin, then disposes the
 * composition.
 */
package com.ps.bt.bt_flutter.view.epaper

import android.content.Context
import androidx.compose.ui.platform.ComposeView
import io.flutter.plugin.platform.PlatformView
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import sg.com.selsadex.platform.android.epaper.PaperBoy

class EPaperPlatformView(context: Context) : PlatformView, KoinComponent {

    val paperBoy: PaperBoy by inject()

    private val composeView: ComposeView =
        ComposeView(context).apply { setContent { EPaperBridge() } }

    override fun getView(): ComposeView {
        return composeView
    }

    override fun dispose() {
        paperBoy.clearCache()
        composeView.disposeComposition()
    }
}
