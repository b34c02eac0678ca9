/*
 * Provides a do-nothing zero-argument callback, created once in the companion and shared by
 * reference.
 */
package sg.com.selsadex.platform.android.epaper.ui

private class EPaperOnboardingScreenSecondNoOpAction : Function0<Unit> {
    override operator fun invoke() {
        // No-op
    }

    companion object {
        val noOpAction: Function0<Unit> = EPaperOnboardingScreenSecondNoOpAction()
    }
}
