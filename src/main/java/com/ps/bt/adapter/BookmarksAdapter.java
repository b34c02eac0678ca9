/*
 * Shows bookmarked articles in a RecyclerView and supports a selection mode for deleting several
 * at once. Each row shows the headline and, when the bookmark has a publication date, its
 * formatted date and time. With the checkbox flag on, ticking a box or tapping a row adds or
 * removes that bookmark in a selection list kept in the adapter; with it off, tapping a row opens
 * the bookmark's URL in the single-article activity. removeSelectedBookmarks deletes the selection
 * through the bookmark module and from the shown list.
 */
package com.ps.bt.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ps.bt.R;
import com.ps.bt.activities.SingleArticleDetailActivity;
import com.ps.bt.util.BTUtil;

import java.util.ArrayList;
import java.util.List;

import sph.com.bookmarkmodule_android.BookmarkDTO;
import sph.com.bookmarkmodule_android.Bookmarks;

public class BookmarksAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<BookmarkDTO> bookmarks;
    /**
     * Read on every bind and on every row tap. setShowCheckbox does not notify the adapter, so
     * rows already bound keep their old checkbox visibility until rebound, while taps follow the
     * new value at once.
     */
    private boolean mShowCheckbox = false;
    /**
     * Holds the bookmarks ticked in checkbox mode; it outlives view recycling because each bind
     * restores the box's checked state from it.
     */
    private List<BookmarkDTO> mSelectedBookmarks = new ArrayList<BookmarkDTO>();
    private Typeface serif_SemiBold = null;

    public BookmarksAdapter(Context context, List<BookmarkDTO> bookmarks) {
        this.context = context;
        this.bookmarks = bookmarks;
        serif_SemiBold = BTUtil.getFont(context, "fonts/SourceSerifPro-Semibold.otf");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.bookmarklistitem, parent, false);
        RecyclerView.ViewHolder vh = new BookmarksViewHolder(v);
        return vh;
    }

    public class BookmarksViewHolder extends RecyclerView.ViewHolder {
        public TextView      headline;
        public CheckBox      checkBox;
        public TextView      date;
        public TextView      time;
        public FrameLayout   container;

        public BookmarksViewHolder(View bookmarkView) {
            super(bookmarkView);
            this.container = (FrameLayout) bookmarkView.findViewById(R.id.bookmark_list_item_container);
            headline = (TextView) bookmarkView.findViewById(R.id.headline);
            checkBox = (CheckBox) bookmarkView.findViewById(R.id.bookmark_checkbox);
            date = (TextView) bookmarkView.findViewById(R.id.bookmark_tv_date);
            time = (TextView) bookmarkView.findViewById(R.id.bookmark_tv_time);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The holder is cast to BookmarksViewHolder, the only holder type onCreateViewHolder
        // creates.
        if (holder != null) {
            final BookmarksViewHolder bookmarksViewHolder = (BookmarksViewHolder) holder;
            final BookmarkDTO dto = bookmarks.get(position);
            bookmarksViewHolder.headline.setTypeface(serif_SemiBold);
            bookmarksViewHolder.headline.setText(dto.getHeadline());
            // Date and time are cleared when no publication date exists, so a recycled row without
            // one does not keep the text from the row it showed before.
            if (dto.getArticlePublicationDate() != null) {
                // The second element of the split is read as the time part, so splitDate must
                // return at least two entries.
                String[] splitDate = BTUtil.splitDate(dto.getArticlePublicationDate());
                String date = BTUtil.getFormattedDateTime(splitDate, false);
                String time = BTUtil.getFormattedTime(splitDate[1]);
                bookmarksViewHolder.date.setTypeface(serif_SemiBold);
                bookmarksViewHolder.date.setText(date);
                bookmarksViewHolder.time.setTypeface(serif_SemiBold);
                bookmarksViewHolder.time.setText(time);
            } else {
                bookmarksViewHolder.date.setText("");
                bookmarksViewHolder.time.setText("");
            }

            if (mShowCheckbox) {
                bookmarksViewHolder.checkBox.setVisibility(View.VISIBLE);
                // A new listener capturing this row's dto is set on every bind, so a recycled
                // holder never changes the selection for the bookmark it showed before.
                bookmarksViewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            // The contains check keeps the selection free of duplicates, since
                            // both a tap and a rebind can report the box as checked.
                            if (!mSelectedBookmarks.contains(dto)) {
                                mSelectedBookmarks.add(dto);
                            }
                        } else {
                            removeFromSelectedBookmarkList(dto);

                        }

                    }
                });
            } else {
                bookmarksViewHolder.checkBox.setVisibility(View.GONE);
                bookmarksViewHolder.checkBox.setOnCheckedChangeListener(null);
            }

            // Runs after the listener is set, so restoring the checked state fires it; with the
            // box hidden the listener from an earlier bind has been removed, so nothing fires.
            bookmarksViewHolder.checkBox.setChecked(mSelectedBookmarks.contains(dto));

            bookmarksViewHolder.container.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mShowCheckbox) {
                        // if checkbox is enable, on clicking the bookmarkItem the checbox should be checked/unchecked...
                        bookmarksViewHolder.checkBox.setChecked(!bookmarksViewHolder.checkBox.isChecked());
                    } else {
                        // if checkbox is disabled while clicking on bookmarkItem the page shld be redirected to article detail
                        Intent i = new Intent(context, SingleArticleDetailActivity.class);
                        // FLAG_ACTIVITY_NEW_TASK lets the activity start even when context is not
                        // an Activity.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.putExtra(BTUtil.KEY_SINGLE_ARTICLE_URL, dto.getUrl());
                        context.startActivity(i);
                    }

                }
            });
        }

    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so a bookmark's id shifts when rows above it are removed.
        return position;
    }

    @Override
    public int getItemCount() {
        return bookmarks.size();
    }

    /**
     * Only the shown list is emptied; the selection list and the bookmark module are left as they
     * are.
     */
    public void removeAllBookmarks() {
        bookmarks.clear();
        this.notifyDataSetChanged();
    }

    public void removeSelectedBookmarks() {
        // Each selected URL is removed through the bookmark module first; the selection is then
        // cleared so later binds show every box unchecked.
        for (BookmarkDTO bookmarkDTO : mSelectedBookmarks) {
            Bookmarks.getInstance().removeCognitoBookmark(bookmarkDTO.getUrl());
        }
        // removeAll matches entries by equals, the same test contains uses when building the
        // selection.
        bookmarks.removeAll(mSelectedBookmarks);
        mSelectedBookmarks.clear();
        this.notifyDataSetChanged();

    }

    public void setShowCheckbox(boolean show) {
        this.mShowCheckbox = show;
    }

    public boolean getShowCheckbox() {
        return mShowCheckbox;
    }

    /**
     * The contains check makes removing a bookmark that is not selected do nothing.
     */
    public void removeFromSelectedBookmarkList(BookmarkDTO dto) {
        if (mSelectedBookmarks.contains(dto)) {
            mSelectedBookmarks.remove(dto);
        }
    }

}
