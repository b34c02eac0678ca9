package app.files

import java.io.File

/** Copies this file to [target], replacing what is there. */
fun File.copyFile(target: File) {
    copyTo(target, overwrite = true)
}
