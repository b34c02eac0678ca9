/*
 * RecyclerView adapter over a mixed list of section headers and page thumbnails, where each row's
 * view type is its ItemType ordinal. onCreateViewHolder picks the header or thumbnail layout, and
 * bindHolder fills it and stores the row in the view's tag. The thumbnail holder's click handler
 * reads that tag and passes it to the listener with the adapter position. Lookup helpers turn page
 * numbers, keys and section numbers into positions or rows, and resizeItemThumbnail reloads a page
 * bitmap through ThumbnailUtils2 and refreshes its row.
 */
package com.valtalia.enews.reader.issue_overview;

import app.article.Issue2;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.valtalia.enews.R;

import java.util.ArrayList;
import java.util.List;

public class IssueOverviewItemAdapter extends RecyclerView.Adapter<IssueOverviewItemAdapter.BaseViewHolder> {

    public enum ItemType{
        SECTION,
        ITEM
    }
    /**
     * Called only from ItemViewHolder clicks; section headers register no click handler.
     */
    public OnItemClickListener listener;
    /**
     * The constructor stores the passed list itself without copying, so later changes to it must
     * be followed by notify calls.
     */
    public List<IssueOverviewItem> items;
    public final Issue2 issue;

    public IssueOverviewItemAdapter(Issue2 issue, ArrayList<IssueOverviewItem> items,
                                    OnItemClickListener listener) {
        this.issue = issue;
        // Ids come from IssueOverviewItem.getId, so with stable ids they should not repeat in the
        // list.
        setHasStableIds(true);
        this.items = items;
        this.listener = listener;
    }

    public IssueOverviewItem getItem(int position) {
        return this.items.get(position);
    }

    /**
     * Scans the whole list without stopping and keeps the last match; e.g. [section, page 0, page
     * 1] with pageNo 1 gives 2, and no match gives -1.
     */
    public int findItemPositionByPage(int pageNo) {
        int value = -1;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getType() == ItemType.ITEM && (items.get(i).getPageIndex() == pageNo)) {
                value = i;
            }
        }
        return value;
    }

    /**
     * Same scan by key; a null key never matches, because equals(null) is false.
     */
    public int findItemPositionByKey(String key) {
        int value = -1;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getType() == ItemType.ITEM && items.get(i).getKey().equals(key)) {
                value = i;
            }
        }
        return value;
    }

    /**
     * Walks back from pos, including pos itself; for [S0, p0, p1, S1, p2], pos 2 gives S0 and pos
     * 3 gives S1. Returns null when no section lies at or before pos.
     */
    public IssueOverviewItem findSectionAt(int pos) {
        while (pos >= 0) {
            if (getItemViewType(pos) == ItemType.SECTION.ordinal()) {
                return items.get(pos);
            }
            pos--;
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // SECTION maps to 0 and ITEM to 1; reordering the enum changes the view types that
        // onCreateViewHolder tests.
        return items.get(position).getType().ordinal();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).getId();
    }

    /**
     * Returns the first header whose sectionIndex equals wanted, or null if there is none.
     */
    public IssueOverviewItem findSectionByIndex(int wanted) {
        for (int i = 0; i < items.size(); i++) {
            if (getItemViewType(i) == ItemType.SECTION.ordinal()) {
                if (items.get(i).getSectionIndex() == wanted) {
                    return items.get(i);
                }

            }
        }
        return null;
    }

    /**
     * The dimension resource is passed as the scale factor for the thumbnail height; a failed
     * decode stores null, and bindItem then shows the label alone.
     */
    public void resizeItemThumbnail(int position, Resources resources) {
        IssueOverviewItem item = items.get(position);
        item.setBitmap(ThumbnailUtils2.loadThumbnail(issue, item.getPageIndex(), resources
                .getDimensionPixelSize(R.dimen.thumbnail_item_height_factor)));
        notifyItemChanged(position);
    }

    public void bindHolder(BaseViewHolder holder, int position) {
        if (getItemViewType(position) == ItemType.SECTION.ordinal()) {
            bindSectionHeader((SectionViewHolder) holder, position);
        } else {
            bindItem((ItemViewHolder) holder, position);
        }
        // The tag is set on every bind, so a recycled view's click always reports the row it
        // currently shows.
        holder.itemView.setTag(items.get(position));
    }

    @Override
    public IssueOverviewItemAdapter.BaseViewHolder onCreateViewHolder(ViewGroup parent,
                                                                      int viewType) {
        // Any view type other than the SECTION ordinal gets a thumbnail holder.
        if (viewType == ItemType.SECTION.ordinal()) {
            return new SectionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.thumbnail_section_header_view, parent, false));
        }
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.thumbnail_item_view, parent, false));
    }

    @Override
    public void onBindViewHolder(IssueOverviewItemAdapter.BaseViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public final void bindSectionHeader(SectionViewHolder holder, int position) {
        String title = items.get(position).getTitle();
        holder.nameView.setText(title);

    }

    public final void bindItem(ItemViewHolder holder, int position) {
        if (items.get(position).isHidden()) {
            holder.progressBar.setVisibility(View.GONE);
            return;
        }
        String title = items.get(position).getTitle();
        holder.labelView.setText(title);
        Bitmap bitmap = items.get(position).getBitmap();
        if (bitmap != null) {
            holder.progressBar.setVisibility(View.GONE);
            holder.cardView.setVisibility(View.VISIBLE);
            // The label takes the bitmap's width so the title lines up with the thumbnail.
            holder.labelView.setWidth(bitmap.getWidth());
            holder.imageView.setImageBitmap(bitmap);
        } else {
            // Without a bitmap the card is hidden and the label gets a fixed width of 400 px; the
            // progress bar's visibility is left as it was.
            holder.cardView.setVisibility(View.GONE);
            holder.labelView.setWidth(400);
        }

    }

    public interface OnItemClickListener {
        void onItemClick(IssueOverviewItem item, int position);
    }

    public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class ItemViewHolder extends BaseViewHolder implements View.OnClickListener {

        public TextView labelView;
        public ImageView imageView;
        public ProgressBar progressBar;
        public CardView cardView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            labelView = itemView.findViewById(R.id.bookmark_label);
            imageView = itemView.findViewById(R.id.thumbnail_image);
            progressBar = itemView.findViewById(R.id.thumbnail_loading_progress);
            cardView = itemView.findViewById(R.id.item_layout);
            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            // The position may be RecyclerView.NO_POSITION (-1) if the row was removed before the
            // layout updated.
            listener.onItemClick((IssueOverviewItem) itemView.getTag(), getAdapterPosition());
        }
    }

    public class SectionViewHolder extends BaseViewHolder {

        public TextView nameView;

        public SectionViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.thumbnail_section_name);
        }


    }

}
