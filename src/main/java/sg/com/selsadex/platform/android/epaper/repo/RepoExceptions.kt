package sg.com.selsadex.platform.android.epaper.repo

/** A response or a setting lacks a value the request needs. */
class MissingDataException(message: String) : Exception(message)

/** The backend's JSON could not be decoded. */
class DecodingException(message: String) : Exception(message)

/** The request failed on the connection (no answer, broken stream). */
class InputOutputException(message: String) : Exception(message)

/** The backend answered with an error; [errorCode] is its HTTP or body code. */
class NetworkException(message: String?, val errorCode: Int?) : Exception(message)

/** The device is offline. */
class NoInternetException(message: String) : Exception(message)
