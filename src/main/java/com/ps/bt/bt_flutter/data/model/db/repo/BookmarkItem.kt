/*
 * Maps one bookmarks row, keyed by articleId; createdDate defaults to 0 and sets the newest-first
 * order.
 */
package com.ps.bt.bt_flutter.data.model.db.repo

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(
    tableName = "bookmarks"
)
data class BookmarkItem(
    @PrimaryKey
    var articleId: String,
    var cardItem: String =  "",
    var createdDate: Long = 0L
)
