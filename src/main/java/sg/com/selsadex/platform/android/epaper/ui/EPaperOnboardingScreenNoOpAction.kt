/*
 * Holds a single reusable instance of a zero-argument callback whose invocation does nothing.
 */
package sg.com.selsadex.platform.android.epaper.ui

private class EPaperOnboardingScreenNoOpAction : Function0<Unit> {
    override operator fun invoke() {
        // No-op
    }

    companion object {
        val noOpAction: Function0<Unit> = EPaperOnboardingScreenNoOpAction()
    }
}
