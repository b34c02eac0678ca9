/*
 * Gives each debug category a display label and a predicate that picks matching DebugAction
 * instances by their runtime type, so one list of actions can be split into tabs.
 */
package com.welredor.android.debug

internal enum class Filter(val text: String) {
    ALL("All"),
    EVENTS("Events"),
    IDENTITY("Identities"),
    TARGETING("Impressions"),
    COHORTS("Cohorts"),
    ;

    /**
     * A new lambda is built on each read; action types not named in a branch pass only the ALL
     * filter.
     */
    val instanceFilter: (DebugAction) -> Boolean
        get() = when (this) {
            ALL -> {
                { _ -> true }
            }
            EVENTS -> {
                { action -> (action is EventTracked) || (action is EventPublished) }
            }
            IDENTITY -> {
                { action -> (action is Identification) || (action is IdentityPublished) }
            }
            TARGETING -> {
                { action -> (action is AdRequest) }
            }
            COHORTS -> {
                { action -> (action is CohortUpdate) }
            }
        }
}
