package com.moengage.core.internal.notifier.action

/**
 * Key name for the event name block
 */
internal const val EVENT_EXTRA_EVENT_NAME = "eventName"

/**
 * Key name for the time block
 */
internal const val EVENT_EXTRA_TIME = "time"

/**
 * Key name for the dataPoint block
 */
internal const val EVENT_EXTRA_DATAPOINT = "datapoint"

/**
 * Key name for the interactive block
 */
internal const val EVENT_EXTRA_EVENT_IS_INTERACTIVE = "isInteractive"

/**
 * Key name for the formatted attribute block
 */
internal const val EVENT_EXTRA_EVENT_FORMATTED_ATTRIBUTES_TRANSFORMED = "eventFormattedAttribute"

/**
 * Key name for the transformed event attribute block
 */
internal const val EVENT_EXTRA_EVENT_ATTRIBUTES_TRANSFORMED = "eventAttributeTransformed"

/**
 * Key name for the attribute block
 */
internal const val EVENT_EXTRA_EVENT_ATTRIBUTES = "eventAttributes"

/**
 * Key name for the user attribute level block
 */
internal const val EVENT_EXTRA_USER_ATTRIBUTE_LEVEL = "attribute_level"

/**
 * Key name for the user attribute name block
 */
internal const val EVENT_EXTRA_USER_ATTRIBUTE_NAME = "name"

/**
 * Key name for the user attribute value block
 */
internal const val EVENT_EXTRA_USER_ATTRIBUTE_VALUE = "value"

/**
 * Key name for the user attribute data type block
 */
internal const val EVENT_EXTRA_USER_ATTRIBUTE_DATATYPE = "datatype"
