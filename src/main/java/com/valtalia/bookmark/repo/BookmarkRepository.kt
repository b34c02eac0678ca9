/*
 * Saves, deletes and reads bookmarks through the DAO of the BookmarkDatabase instance, and turns
 * the live list of all bookmarks into a flat, grouped list for display.
 * getNewBookmarkListOrderByPublicationName collects the DAO flow on the main-thread scope. Each
 * emission then passes through three steps on the IO dispatcher: grouping by publication name,
 * sub-grouping each group by article id, then flattening into BookmarkItem rows that are published
 * on flow. Steps two and three share publicationNames, which step two rebuilds and step three
 * reads by index, so they must run in that order for the same emission.
 */
package com.valtalia.bookmark.repo

import android.content.Context
import com.valtalia.bookmark.BookmarkDatabase
import com.valtalia.bookmark.forEachSuspend
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.valtalia.bookmark.data.Bookmark
import com.valtalia.bookmark.data.BookmarkItem

class BookmarkRepository(private val context: Context) {
    private val job = Job()
    /**
     * Coroutines launched here run on the main thread as children of job.
     */
    private val scope = CoroutineScope(Dispatchers.Main + job)
    private val publicationNames = mutableListOf<String>()
    private val mutableFlow = MutableStateFlow<List<BookmarkItem>>(emptyList())
    /**
     * Holds an empty list until the first database emission has been processed.
     */
    val flow: StateFlow<List<BookmarkItem>> = mutableFlow


    fun getBookmarksById(articleId: String) =
        BookmarkDatabase.getInstance(context).bookmarkDao().getBookmarksById(articleId)

    fun getBookmarksFlow(): Flow<List<Bookmark>> =
        BookmarkDatabase.getInstance(context).bookmarkDao().getAllFlow()

    fun saveBookmark(data: Bookmark) {
        BookmarkDatabase.getInstance(context).bookmarkDao().insert(data)
    }

    fun deleteBookmark(data: Bookmark) {
        BookmarkDatabase.getInstance(context).bookmarkDao().delete(data)
    }

    suspend fun deleteMultipleBookmark(bookmarkIds: List<Bookmark>) {
        // Deletes one bookmark at a time, in list order.
        bookmarkIds.forEachSuspend { deleteBookmark(it) }
    }

    fun getNewBookmarkListOrderByPublicationName() {
        // Each call launches another collector, and every collector emits a full rebuilt list into
        // mutableFlow.
        scope.launch {
            getBookmarksFlow().collect { data ->
                mutableFlow
                    .emit(generateListFromOrderedMap(setDataOnOrderedMap(groupDataByPublicationName(data))))
            }
        }
    }

    // Step - 1 group data as per PublicationName
    private suspend fun groupDataByPublicationName(bookmarkList: List<Bookmark>) =
        withContext(Dispatchers.IO) {
            // A LinkedHashMap keeps groups in order of first appearance: bookmarks named A, B, A
            // give A holding the first and third, then B holding the second.
            val bookmarkListByPublicationName = LinkedHashMap<String, MutableList<Bookmark>>()
            bookmarkList.forEach { data ->
                val key = data.publicationName ?: ""
                if (bookmarkListByPublicationName.containsKey(key)) {
                    bookmarkListByPublicationName[key]!!.add(data)
                } else {
                    bookmarkListByPublicationName[key] =
                        mutableListOf(data)
                }
            }
            bookmarkListByPublicationName
        }

    // Step - 2 get all the values as per the publication name
    private suspend fun setDataOnOrderedMap(groupedHashMap: LinkedHashMap<String, MutableList<Bookmark>>) =
        withContext(Dispatchers.IO) {
            val listOfOrderedMap = mutableListOf<LinkedHashMap<String, MutableList<Bookmark>>>()
            // Rebuilt so that publicationNames[i] names the group at listOfOrderedMap[i].
            publicationNames.clear()
            groupedHashMap.forEach { data ->
                publicationNames.add(data.key)
                listOfOrderedMap.add(
                    LinkedHashMap<String, MutableList<Bookmark>>().apply {
                        val key = data.key
                        groupedHashMap[key]?.forEach { datum ->
                            val articleKey = datum.articleId ?: ""
                            if (containsKey(articleKey)) {
                                this[articleKey]!!.add(datum)
                            } else {
                                put(articleKey, mutableListOf(datum))
                            }
                        }
                    }
                )
            }
            listOfOrderedMap
        }

    // Step - 3 create main list to display data on adapter
    private suspend fun generateListFromOrderedMap(
        listOfOrderedMap: List<LinkedHashMap<String, MutableList<Bookmark>>>
    ) = withContext(Dispatchers.IO) {
        val arrayListOfBookmarkItem = mutableListOf<BookmarkItem>()

        // Counts groups, picking the matching name from publicationNames.
        var position = 0
        listOfOrderedMap.forEach { groupedMap ->
            val listOfBookmarkItem = mutableListOf<BookmarkItem>()

            // Adding Publication Name to the Main list
            listOfBookmarkItem.add(
                BookmarkItem(
                    isMoreThanOne = false,
                    articleId = null,
                    bookmark = null,
                    isPublicationName = true,
                    publicationName = publicationNames[position++]
                )
            )

            // Each article gets a header row with isMoreThanOne true, carrying its first bookmark,
            // followed by one row per bookmark including that first one. For publication P whose
            // article X has two bookmarks, the rows are P, X header, bookmark 1 and bookmark 2,
            // which makes four rows.
            groupedMap.keys.forEach {
                listOfBookmarkItem.add(
                    BookmarkItem(
                        isMoreThanOne = true,
                        articleId = groupedMap[it]?.get(0)!!.articleId ?: "",
                        bookmark = groupedMap[it]?.get(0),
                        isPublicationName = false
                    )
                )
                groupedMap[it]!!.forEach { data ->
                    listOfBookmarkItem.add(
                        BookmarkItem(
                            isMoreThanOne = false,
                            articleId = null,
                            bookmark = data,
                            isPublicationName = false
                        )
                    )
                }
            }
            arrayListOfBookmarkItem.addAll(listOfBookmarkItem)
        }
        arrayListOfBookmarkItem
    }
}
