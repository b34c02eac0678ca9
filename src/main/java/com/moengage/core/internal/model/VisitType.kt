package com.moengage.core.internal.model

/** Whether this is the user's first visit to the app or a later one. */
enum class VisitType { NEW, RETURNING }
