package com.welredor.android.engine

/** The engine ran out of memory while working on a user's state. */
class WelredorOutOfMemoryException(cause: OutOfMemoryError) : RuntimeException(cause)
