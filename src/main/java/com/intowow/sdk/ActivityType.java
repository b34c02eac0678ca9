package com.intowow.sdk;

/**
 * What an ad screen shows (sent as its ordinal in the "ACTIVITY_TYPE" extra).
 */
public enum ActivityType {
    SINGLE_OFFER
}
