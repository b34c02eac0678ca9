/*
 * Lists the reader's bookmarks from the Bookmarks store in a RecyclerView and lets the reader
 * delete some. Deleting takes two presses: the first shows a checkbox on each row, and the second
 * removes the ticked rows and hides the checkboxes again. A pull-to-refresh runs the listener set
 * up in onCreate.
 */
package com.ps.bt.activities.phone;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ps.bt.R;
import com.ps.bt.adapter.BookmarksAdapter;

import java.util.List;

import sph.com.bookmarkmodule_android.BookmarkDTO;
import sph.com.bookmarkmodule_android.Bookmarks;

/**
 * The reader's bookmarks (Bookmarks' store); a pull syncs them and lists them again, and the
 * delete action removes the ticked ones.
 */
public class BookmarkListActivity extends AppCompatActivity {
    List<BookmarkDTO> mBookmarks;
    BookmarksAdapter mAdapter;
    RecyclerView mBookmarkRecyclerView;
    private MenuItem mActionDelete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.section_list_fragment);
        // The store gets the application context before the calls below read from it.
        Bookmarks.getInstance().setContext(getApplicationContext());
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(new BookmarkListActivity$1(this, swipeRefreshLayout));
        mBookmarkRecyclerView = (RecyclerView) findViewById(R.id.section_list);
        mBookmarkRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The same list object goes to the adapter, and the delete action's visibility is judged
        // from it.
        mBookmarks = Bookmarks.getInstance().getAllCognitoBookmarks();
        mAdapter = new BookmarksAdapter(getApplicationContext(), mBookmarks);
        mBookmarkRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The item is added in code, not from a menu resource, and its visibility is set straight
        // away from the current list.
        mActionDelete = menu.add(Menu.NONE, R.id.action_delete, Menu.NONE, R.string.delete);
        toggleDeleteMenuVisibility();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_delete) {
            // Trace: with checkboxes hidden, a press removes nothing and shows them. A second
            // press removes the ticked bookmarks and hides the checkboxes.
            if (mAdapter.getShowCheckbox()) {
                mAdapter.removeSelectedBookmarks();
            }
            mAdapter.setShowCheckbox(!mAdapter.getShowCheckbox());
            // Redraws every row so the checkboxes appear or vanish.
            mAdapter.notifyDataSetChanged();
            toggleDeleteMenuVisibility();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** The delete action shows only while there are bookmarks. */
    void toggleDeleteMenuVisibility() {
        // Null until the options menu has been created, and then there is no item to show or hide.
        if (mActionDelete != null) {
            mActionDelete.setVisible(!mBookmarks.isEmpty());
        }
    }
}
