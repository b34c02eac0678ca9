/*
 * Property delegate that computes its value on first read, like lazy, but also accepts assignment.
 * A private sentinel marks "not yet computed", so null can be a real value.
 */
package com.moengage.core.internal.collection

import kotlin.reflect.KProperty

fun <T> varLazy(initializer: () -> T) = VarLazy(initializer)

private object UNINITIALIZED_VALUE

class VarLazy<T>(private val initializer: () -> T) {

    @Volatile
    private var _value: Any? = UNINITIALIZED_VALUE

    operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
        val _v1 = _value
        if (_v1 !== UNINITIALIZED_VALUE) {
            @Suppress("UNCHECKED_CAST")
            return _v1 as T
        }

        // The value is read again under the lock, so threads racing past the unlocked check run
        // initializer only once. After a setValue, initializer never runs.
        return synchronized(this) {
            val _v2 = _value
            if (_v2 !== UNINITIALIZED_VALUE) {
                @Suppress("UNCHECKED_CAST") (_v2 as T)
            } else {
                val typedValue = initializer()
                _value = typedValue
                typedValue
            }
        }
    }

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        synchronized(this) {
            _value = value
        }
    }
}
