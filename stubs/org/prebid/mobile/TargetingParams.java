/* Stand-in for Prebid Mobile's TargetingParams (the Prebid SDK is not served): user keywords for bid requests. */
package org.prebid.mobile;

import java.util.LinkedHashSet;
import java.util.Set;

public final class TargetingParams {
    private static final Set<String> userKeywords = new LinkedHashSet<>();

    private TargetingParams() {
    }

    public static void addUserKeyword(String keyword) {
        userKeywords.add(keyword);
    }

    public static void clearUserKeywords() {
        userKeywords.clear();
    }

    public static Set<String> getUserKeywords() {
        return new LinkedHashSet<>(userKeywords);
    }
}
