/*
 * Catalogue of biometric failures, each pairing a numeric code with a user-facing message; the
 * result types wrap one of these as their error detail. Every entry supplies its own message, so
 * the empty default is never used here. Since errorMessage is a var on a singleton constant,
 * assigning it changes the message for every holder of that entry.
 */
package sg.com.selsadex.platform.android.mysph.login.usecases.results

/**
 * Biometric error details, each with an error code and a message.
 */
enum class BiometricError(val errorCode: Int, var errorMessage: String = "") {
    /**
     * 424 and 401 are used as HTTP-style status values for server responses. The codes from 1 to
     * 15 below match the error constants of the Android BiometricPrompt API.
     */
    ERROR_QUOTA_EXCEEDED(424, "Devices log in quota exceeded."),
    ERROR_UNAUTHORIZED(401, "Authentication token has expired. Please login again."),
    ERROR_HW_UNAVAILABLE(1, "The hardware is unavailable. Try again later."),
    ERROR_UNABLE_TO_PROCESS(2, "Sensor was unable to process the current image."),
    ERROR_TIMEOUT(3, "Operation has been running too long and has timed out."),
    ERROR_NO_SPACE(4, "Not enough device storage remaining."),
    ERROR_CANCELED(5, "Biometric sensor is unavailable, operation cancelled."),
    ERROR_LOCKOUT(7, "Locked out due to too many attempts."),
    ERROR_VENDOR(8, "Failed due to vendor-specific error."),
    ERROR_LOCKOUT_PERMANENT(9, "Locked out permanently due to too many lockout attempts. " +
            "Biometric authentication is disabled until the user unlocks with their device credential."),
    ERROR_USER_CANCELED(10, "User has canceled the operation."),
    ERROR_NO_BIOMETRICS(11, "No biometrics are enrolled on this device."),
    ERROR_HW_NOT_PRESENT(12, "Biometric authentication is not supported on this device."),
    ERROR_NO_DEVICE_CREDENTIAL(14, "No device credential is set up."),
    ERROR_SECURITY_UPDATE_REQUIRED(15, "A security vulnerability has been discovered with the current biometric implementation. " +
            "Biometric authentication is disabled until the device is updated to a secure biometric implementation."),
    /**
     * -1 lies outside every other code here, so it can serve as a fallback for codes that no entry
     * matches.
     */
    ERROR_UNKNOWN(-1, "An unknown error has occurred.");
}
