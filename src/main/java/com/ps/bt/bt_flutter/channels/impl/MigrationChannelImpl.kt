/*
 * Answers Flutter's two migration calls by running the bookmark DAO on RxJava's io scheduler. Each
 * outcome is posted to the main executor: the result on success, or "MIGRATION_FAILED" with the
 * exception's message on failure. Flutter's MethodChannel.Result is meant to be answered on the
 * platform thread. Unknown methods are answered at once with notImplemented.
 */
package com.ps.bt.bt_flutter.channels.impl

import android.content.Context
import androidx.core.content.ContextCompat
import com.ps.bt.bt_flutter.channels.MigrationChannel
import com.ps.bt.bt_flutter.data.model.db.repo.BookmarkDao
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers

/**
 * Hands the bookmarks of the native database to Flutter ("getBookmarks", newest first) and clears
 * them once Flutter holds them ("removeAllBookmarks"). The database is read off the main thread;
 * replies go back on it.
 */
class MigrationChannelImpl(
    private val context: Context,
    private val bookmarkDao: BookmarkDao,
) : BaseChannelImpl(), MigrationChannel {

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // The Rx callbacks run on an io thread, so every reply goes through this executor.
        val mainExecutor = ContextCompat.getMainExecutor(context)
        when (call.method) {
            "getBookmarks" -> bookmarkDao.loadAllBookMarks()
                .subscribeOn(Schedulers.io())
                .subscribe({ items ->
                    val bookmarks = items.map {
                        // Each bookmark entity becomes a plain map because Flutter's standard
                        // codec can carry maps but not arbitrary objects.
                        mapOf("articleId" to it.articleId, "cardItem" to it.cardItem, "createdDate" to it.createdDate)
                    }
                    mainExecutor.execute { result.success(bookmarks) }
                }, { e -> mainExecutor.execute { result.error("MIGRATION_FAILED", e.message, null) } })

            "removeAllBookmarks" -> Completable.fromAction { bookmarkDao.removeAllBookmarks() }
                .subscribeOn(Schedulers.io())
                .subscribe({ mainExecutor.execute { result.success(true) } },
                    { e -> mainExecutor.execute { result.error("MIGRATION_FAILED", e.message, null) } })

            else -> result.notImplemented()
        }
    }
}
