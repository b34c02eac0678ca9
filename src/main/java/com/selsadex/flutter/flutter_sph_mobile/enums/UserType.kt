/*
 * User account kinds, parsed from text with a fallback to UNKNOWN.
 */
package com.selsadex.flutter.flutter_sph_mobile.enums

enum class UserType {
    LDAP,
    REGISTERED,
    INAPP,
    UNKNOWN;

    companion object {

        fun fromString(value: String?): UserType {
            if (value == null) return UNKNOWN
            return entries.firstOrNull {
                // The match ignores case, so "ldap" yields LDAP; unmatched text yields UNKNOWN.
                it.name.equals(value, ignoreCase = true)
            } ?: UNKNOWN
        }

    }
}
