/*
 * Supplies a shared handler that accepts any PaperBoyEvent and discards it without side effects.
 */
package sg.com.selsadex.platform.android.epaper.ui

import sg.com.selsadex.platform.android.epaper.events.PaperBoyEvent

private class EPaperOnboardingScreenNoOpEventHandler : Function1<PaperBoyEvent, Unit> {
    /**
     * The argument is never read, so every event is treated alike.
     */
    override operator fun invoke(it: PaperBoyEvent) {
        // No-op
    }

    companion object {
        val noOpEventHandler: Function1<PaperBoyEvent, Unit> = EPaperOnboardingScreenNoOpEventHandler()
    }
}
