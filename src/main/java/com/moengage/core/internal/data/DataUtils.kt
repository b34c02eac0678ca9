/*
 * Parses the stored text by the requested type.
 */
package com.moengage.core.internal.data

import com.moengage.core.internal.model.DataTypes

/** A stored attribute [value] read back as [dataType]. */
internal fun getTypeCastedData(value: String, dataType: DataTypes): Any = when (dataType) {
    // Non-numeric text, such as "3.5", throws NumberFormatException.
    DataTypes.INTEGER -> value.toInt()
    DataTypes.LONG -> value.toLong()
    DataTypes.DOUBLE -> value.toDouble()
    // Never throws: only "true", in any case, gives true.
    DataTypes.BOOLEAN -> value.toBoolean()
    DataTypes.STRING, DataTypes.ISO_STRING -> value
}
