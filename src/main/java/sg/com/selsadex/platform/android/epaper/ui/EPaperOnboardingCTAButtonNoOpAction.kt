/*
 * Supplies one shared zero-argument callback that does nothing, however often it is invoked.
 */
package sg.com.selsadex.platform.android.epaper.ui

private class EPaperOnboardingCTAButtonNoOpAction : Function0<Unit> {
    override operator fun invoke() {
        // No-op
    }

    companion object {
        val noOpAction: Function0<Unit> = EPaperOnboardingCTAButtonNoOpAction()
    }
}
