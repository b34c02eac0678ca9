/*
 * Offers a reusable do-nothing callback; the companion creates it once, so every reference shares
 * one object.
 */
package sg.com.selsadex.platform.android.epaper.ui

private class OnboardingActionsSecondNoOpAction : Function0<Unit> {
    override operator fun invoke() {
        // No-op
    }

    companion object {
        val noOpAction: Function0<Unit> = OnboardingActionsSecondNoOpAction()
    }
}
