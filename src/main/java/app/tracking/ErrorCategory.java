/*
 * Names the categories of error, each carrying a lowercase label readable through label or
 * getLabel.
 */
package app.tracking;

public enum ErrorCategory {
    NETWORK("network"),
    DECISION("decision"),
    INITIALIZATION("initialization"),
    RETRY("retry"),
    ERROR("error");

    public final String label;

    ErrorCategory(String label) {
        this.label = label;
    }

    public final String getLabel() {
        return this.label;
    }
}
