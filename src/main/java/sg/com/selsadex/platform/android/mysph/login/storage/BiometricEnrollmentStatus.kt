/*
 * Contract for reading and saving whether the user allowed biometric enrollment, as a pair of
 * suspend calls and an enum backed by Int values.
 */
package sg.com.selsadex.platform.android.mysph.login.storage

interface BiometricEnrollmentStatus {
    suspend fun getEnrollmentStatus(): Status

    suspend fun saveEnrollmentStatus(status: Status)

    enum class Status(val value: Int) {
        NOT_REQUESTED(0),
        USER_ALLOWED(1),
        USER_NOT_ALLOWED(2);

        companion object {
            /**
             * Any null or unmatched Int, such as 7, maps to NOT_REQUESTED.
             */
            fun fromInt(value: Int?): Status =
                entries.firstOrNull { it.value == value }
                    ?: NOT_REQUESTED
        }
    }
}
