/* Stand-in for the feature-management SDK's campaign types: 1 rollout, 2 A/B test, 3 personalisation (the SDK is not served). */
package common;

public final class CampaignTypes {
    private static final String[] TYPES = {"FLAG_ROLLOUT", "FLAG_TESTING", "FLAG_PERSONALIZE"};

    private CampaignTypes() {
    }

    public static String of(int type) {
        return TYPES[type - 1];
    }
}
