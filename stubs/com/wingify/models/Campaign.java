/* Stand-in for the feature-management SDK's campaign model (the SDK is not served by any registry). */
package com.wingify.models;

public class Campaign {
    private final String key;
    private final String name;
    private final String type;
    private final String ruleKey;

    public Campaign(String key, String name, String type, String ruleKey) {
        this.key = key;
        this.name = name;
        this.type = type;
        this.ruleKey = ruleKey;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getRuleKey() {
        return ruleKey;
    }
}
