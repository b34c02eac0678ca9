/* Stand-in for the feature-management SDK's decision status text: 1 is "passed", anything else "failed" (the SDK is not served). */
package common;

public final class StatusFormatter {
    private StatusFormatter() {
    }

    public static String format(int status) {
        return status == 1 ? "passed" : "failed";
    }
}
