/*
 * Supplies one shared event handler that takes a PaperBoyEvent and ignores it.
 */
package sg.com.selsadex.platform.android.epaper.ui

import sg.com.selsadex.platform.android.epaper.events.PaperBoyEvent

private class OnboardingActionsNoOpEventHandler : Function1<PaperBoyEvent, Unit> {
    /**
     * The event parameter is never read, so any event is accepted.
     */
    override operator fun invoke(it: PaperBoyEvent) {
        // No-op
    }

    companion object {
        val noOpEventHandler: Function1<PaperBoyEvent, Unit> = OnboardingActionsNoOpEventHandler()
    }
}
