/*
 * Lists eight value kinds, from primitives and string collections to drawables and colors.
 */
package com.moengage.core.internal.model.initialisation

internal enum class InitialisationConfigDataType{
    STRING,
    INTEGER,
    LONG,
    BOOLEAN,
    STRING_LIST,
    STRING_SET,
    DRAWABLE,
    COLOR
}
