package util

/** An e-mail address as the prompt screens show it: trimmed and in lower case. */
fun String.formatEmail(): String = trim().lowercase()
