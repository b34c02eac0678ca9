package com.selsadex.flutter.flutter_solririo

import sg.com.selsadex.platform.android.solririo.listeners.PushListener
import java.lang.reflect.InvocationHandler
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.lang.reflect.Proxy

/**
 * Builds a `PushListener` dynamic proxy that forwards every member to a host-provided delegate
 * and additionally reports `onAutoDownload` to the Flutter side.
 */
object SolririoPushListenerBridge {

    private const val PUSH_LISTENER_FQN = "sg.com.selsadex.platform.android.solririo.listeners.PushListener"

    /**
     * Forwards [method] to [delegate] by finding the delegate's public method with the same name
     * and parameter count. Throws if the delegate has no such method.
     */
    private fun invokeDelegate(delegate: Any, method: Method, args: Array<Any?>?): Any? {
        // Matching uses only the name and argument count, not the parameter types. With overloads,
        // whichever matching method getMethods lists first is used.
        val delegateMethod = delegate.javaClass.methods.firstOrNull {
            it.name == method.name && it.parameterCount == (args?.size ?: 0)
        } ?: throw UnsupportedOperationException(
            "Host PushListener does not implement ${method.name}. It must implement the full Solririo " +
                "PushListener interface — the Flutter bridge cannot answer the synchronous members.",
        )
        // Exceptions from the delegate arrive wrapped in InvocationTargetException and are unwrapped
        // here. A proxy caller sees undeclared checked ones as UndeclaredThrowableException.
        return try {
            delegateMethod.apply { isAccessible = true }.invoke(delegate, *(args ?: emptyArray()))
        } catch (e: InvocationTargetException) {
            throw e.cause ?: e
        }
    }

    /**
     * Returns a `PushListener`-implementing proxy. `onAutoDownload` first passes its first
     * argument to [onAutoDownload] and then forwards to [delegate]; every other member is
     * forwarded to [delegate] only.
     */
    fun create(delegate: Any, onAutoDownload: (Any?) -> Unit): Any {
        // runCatching catches Throwable, so a NoClassDefFoundError from a missing class is
        // rethrown with the explanatory message.
        val listenerInterface = runCatching { PushListener::class.java }
            .getOrElse {
                throw IllegalStateException(
                    "Could not find $PUSH_LISTENER_FQN. The Solririo artifact must be on the host app's classpath, and the class name must match this SDK version.",
                    it,
                )
            }
        // args is null for zero-argument members, which both firstOrNull and invokeDelegate
        // accept.
        val handler = InvocationHandler { _, method, args ->
            val firstArg = args?.firstOrNull()
            when (method.name) {
                "onAutoDownload" -> {
                    // The Flutter callback runs first, so it still fires if the delegate throws.
                    // If the callback throws, the delegate is never called.
                    onAutoDownload(firstArg)

                    invokeDelegate(delegate, method, args)
                }

                "willDisplayOnForeground" -> invokeDelegate(delegate, method, args)
                "willDisplayOnBackground" -> invokeDelegate(delegate, method, args)
                "onForegroundReceived" -> invokeDelegate(delegate, method, args)
                "onBackgroundReceived" -> invokeDelegate(delegate, method, args)
                "onPushDismissed" -> invokeDelegate(delegate, method, args)
                "createOnClickedPendingIntent" -> invokeDelegate(delegate, method, args)
                // Also covers `equals`/`hashCode`/`toString`, which the proxy routes here too.
                else -> invokeDelegate(delegate, method, args)
            }
        }
        // The proxy is defined in the interface's class loader, so it is visible to the same
        // classes that see PushListener.
        return Proxy.newProxyInstance(listenerInterface.classLoader, arrayOf(listenerInterface), handler)
    }
}
