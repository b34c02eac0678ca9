package com.moengage.inapp.internal.exceptions

/** No activity to show the in-app in. */
class ActivityInstanceNotFoundException : Exception("No activity to show the in-app in")

/** The in-app's view cannot be built as its campaign asks. */
class CouldNotCreateViewException(message: String) : Exception(message)
