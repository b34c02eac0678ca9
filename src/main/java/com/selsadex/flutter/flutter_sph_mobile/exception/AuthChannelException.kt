/*
 * Exception carrying a string code alongside the message passed to Exception.
 */
package com.selsadex.flutter.flutter_sph_mobile.exception

class AuthChannelException(val code: String, override val message: String): Exception(message)
