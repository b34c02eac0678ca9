/* Stand-in for the feature-management SDK's error details (the SDK is not served by any registry). */
package common;

public class ErrorDetails {
    public final String message;

    public ErrorDetails(String message) {
        this.message = message;
    }
}
