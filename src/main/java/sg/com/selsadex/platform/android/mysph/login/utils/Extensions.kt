/*
 * Small helpers: a CRLF-terminated StringBuilder append that supports chaining, a trim of a
 * string's tail, and a PackageManager lookup that picks the right getPackageInfo overload for the
 * API level.
 */
package sg.com.selsadex.platform.android.mysph.login.utils

import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build

internal fun StringBuilder.appendNewLine(string: String): StringBuilder {
    this.append("$string\r\n")
    return this
}

internal infix fun String.dropLastChars(numberOfChar: Int): String {
    if (this.isEmpty()) return this
    // "abcdef" dropLastChars 2 gives "abcd", and a count above the length makes substring throw.
    return this.substring(0, this.length - numberOfChar)
}

fun PackageManager.getPackageInfoCompat(packageName: String, flags: Int = 0): PackageInfo =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(flags.toLong()))
    } else {
        @Suppress("DEPRECATION")
        getPackageInfo(packageName, flags)
    }
