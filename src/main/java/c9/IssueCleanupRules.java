package c9;

import com.valtalia.enews.settings.CCISettingsManager;

import n8.IssueState;

/**
 * Auto-delete of downloaded issues: an issue not locked from auto-delete is outdated once it was
 * downloaded more than the configured number of days ago.
 */
public final class IssueCleanupRules {

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private IssueCleanupRules() {
    }

    public static boolean isCleanupApplicable() {
        return CCISettingsManager.INSTANCE.getCCIEmbedKitSettings().getDaysBeforeIssueAutoDelete() > 0;
    }

    public static boolean isOutdated(IssueState state) {
        long age = System.currentTimeMillis() - state.getTimeWhenDownloaded();
        return !state.isLockedFromAutoDelete()
                && age > CCISettingsManager.INSTANCE.getCCIEmbedKitSettings().getDaysBeforeIssueAutoDelete() * DAY_MILLIS;
    }
}
