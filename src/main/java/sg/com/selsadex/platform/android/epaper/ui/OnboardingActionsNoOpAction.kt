/*
 * Exposes a single zero-argument callback instance whose call returns Unit and does nothing else.
 */
package sg.com.selsadex.platform.android.epaper.ui

private class OnboardingActionsNoOpAction : Function0<Unit> {
    override operator fun invoke() {
        // No-op
    }

    companion object {
        val noOpAction: Function0<Unit> = OnboardingActionsNoOpAction()
    }
}
