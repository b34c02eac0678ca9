/*
 * Lets ViewModelProvider build BookmarkViewModel with the application and a repository, which the
 * default AndroidViewModelFactory create cannot supply.
 */
package com.valtalia.bookmark.viewmodels

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.valtalia.bookmark.repo.BookmarkRepository

class BookmarkViewModelFactory(
    private val repository: BookmarkRepository,
    private val application: Application
) :
    ViewModelProvider.AndroidViewModelFactory(application) {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // True for BookmarkViewModel or any supertype of it, such as ViewModel; any other class
        // throws.
        return if (modelClass.isAssignableFrom((BookmarkViewModel::class.java))) {
            BookmarkViewModel(application, repository) as T
        } else {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
