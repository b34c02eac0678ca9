/*
 * Lists onboarding steps as singleton objects, each carrying a fixed string key.
 */
package app.epaper

/**
 * The key is set once per step by its subclass and cannot change afterwards.
 */
sealed class OnboardingStep(val key: String) {
    data object ViewArchives : OnboardingStep("ONBOARDING_VIEW_ARCHIVES")
    data object StartReading : OnboardingStep("ONBOARDING_START_READING")
    data object SwipeLeftRight : OnboardingStep("ONBOARDING_SWIPE_LEFT_RIGHT")

    data object SectionTitle : OnboardingStep("ONBOARDING_SECTION_TITLE")

    data object SwitchReadingView : OnboardingStep("ONBOARDING_SWITCH_READING_VIEW")

    data object CropToShare : OnboardingStep("ONBOARDING_CROP_TO_SHARE")

    data object BrowseAllPages : OnboardingStep("ONBOARDING_BROWSE_ALL_PAGES")

}
