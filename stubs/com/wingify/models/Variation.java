/* Stand-in for the feature-management SDK's variation model: a campaign's variation and its share of traffic (the SDK is not served). */
package com.wingify.models;

public class Variation extends Campaign {
    private final double weight;
    private final int startRangeVariation;
    private final int endRangeVariation;

    public Variation(String key, String name, String type, String ruleKey, double weight,
                     int startRangeVariation, int endRangeVariation) {
        super(key, name, type, ruleKey);
        this.weight = weight;
        this.startRangeVariation = startRangeVariation;
        this.endRangeVariation = endRangeVariation;
    }

    public double getWeight() {
        return weight;
    }

    public int getStartRangeVariation() {
        return startRangeVariation;
    }

    public int getEndRangeVariation() {
        return endRangeVariation;
    }
}
