package com.valtalia.enews.model

/** The orientation an issue's pages are made for ("orientation" of its cciobjects.json). */
enum class IssueOrientation {
    PORTRAIT,
    LANDSCAPE,
    BOTH;

    companion object {
        @JvmStatic
        fun of(value: String): IssueOrientation = entries.firstOrNull { it.name.equals(value, ignoreCase = true) } ?: BOTH
    }
}
