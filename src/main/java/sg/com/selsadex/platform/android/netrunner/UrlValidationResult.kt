/*
 * Models a URL validation outcome as either a singleton success or an error that carries its
 * throwable.
 */
package sg.com.selsadex.platform.android.netrunner

sealed class UrlValidationResult {
    object Success : UrlValidationResult()

    /**
     * Errors are equal when their throwables have the same class and message.
     */
    data class Error(val throwable: Throwable) : UrlValidationResult() {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // Runtime classes are compared, so only another Error instance can be equal.
            if (other?.javaClass != this::class.java) return false

            other as Error
            return throwable::class == other.throwable::class &&
                throwable.message == other.throwable.message
        }

        /**
         * Hashes only the throwable's class, which agrees with equals. Errors with different
         * messages simply share a hash.
         */
        override fun hashCode(): Int {
            return throwable::class.hashCode()
        }
    }
}
