package com.moengage.core.internal.model

/** The data type a stored attribute value is read back as. */
enum class DataTypes { STRING, INTEGER, LONG, DOUBLE, BOOLEAN, ISO_STRING }
