/*
 * Instantiates a class by name through its no-argument constructor, logging and returning null
 * when the class is absent or construction fails.
 */
package com.moengage.core.internal.utils

import com.moengage.core.internal.logger.Logger

@Suppress("UNCHECKED_CAST")
inline fun <reified T> createInstance(classPath: String): T? {
    return try {
        Class.forName(classPath)
            .getDeclaredConstructor()
            .newInstance() as T
    } catch (ignore: Throwable) {
        Logger.print(3) { "createInstance() : $classPath not available" }
        null
    }
}
