/*
 * Throwable that carries an error code, a message and any extra details.
 */
package com.github.ixsavel.flutter.plugins.customtabs

class FlutterError(
    val code: String,
    override val message: String?,
    val details: Any?
) : Throwable()
