package com.valtalia.enews.sharing

/** What is shared; a cropped part of a page is shared as an image. */
enum class SharingContentType {
    PAGE_CROP
}
