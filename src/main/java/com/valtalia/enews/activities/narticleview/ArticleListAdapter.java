/*
 * Adapter that fills the article index rows for one issue, reusing each row's child views through
 * a ViewHolder stored as the row's tag. getView first resets the row to white. It highlights the
 * row when the shared CCIArticleManager's article and section indices match this row and issueId,
 * then lets the holder bind the teaser, subhead and thumbnail. Thumbnails and graphics are loaded
 * only for downloaded articles.
 */
package com.valtalia.enews.activities.narticleview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.article.Article;
import app.article.Article2;

import com.valtalia.enews.manager.CCIArticleManager;

import res.ColorRes;
import res.IdRes;
import res.LayoutRes;

import java.util.List;

public class ArticleListAdapter extends ArrayAdapter {
    public List items;
    /**
     * Compared with the manager's section index to decide the highlight, and returned by
     * getSectionIndex.
     */
    public int issueId;

    public ArticleListAdapter(Context context, List items, int issueId) {
        super(context, LayoutRes.n_articleindexrow, items);
        this.items = items;
        this.issueId = issueId;
    }

    public int getSectionIndex() {
        return issueId;
    }

    @Override
    public Article getItem(int pos) {
        // Casts the raw list element, so an element that is not an Article throws
        // ClassCastException.
        return (Article) items.get(pos);
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(LayoutRes.n_articleindexrow, parent, false);

            holder = new ViewHolder();
            holder.setHeaderView((TextView) convertView.findViewById(IdRes.header));
            holder.setDescriptionView((TextView) convertView.findViewById(IdRes.description));
            holder.setImageView((ImageView) convertView.findViewById(IdRes.image));
            holder.setProgressBar((ProgressBar) convertView.findViewById(IdRes.article_image_progress));
            holder.setImageContainer(convertView.findViewById(IdRes.article_image_container));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Article item = getItem(position);

        // The reset comes first because a recycled row may still carry the previous row's
        // highlight.
        convertView.setBackgroundColor(getContext().getResources().getColor(android.R.color.white));
        CCIArticleManager articleManager = CCIArticleManager.INSTANCE;
        // Both indices must match: position 3 is highlighted only when the manager's article index
        // is 3 and its section index equals issueId.
        if (articleManager.getArticleIndex() == position) {
            if (issueId == articleManager.getSectionIndex()) {
                convertView.setBackgroundColor(getContext().getResources().getColor(ColorRes.article_list_row_selection_color));
            }
        }

        holder.bind(item);
        return convertView;
    }



    public class ViewHolder {
        public TextView headerView;
        public TextView descriptionView;
        public ImageView imageView;
        public ProgressBar progressBar;
        public View imageContainer;

        public void setImageContainer(View imageContainer) {
            this.imageContainer = imageContainer;
        }

        public void setDescriptionView(TextView textView) {
            this.descriptionView = textView;
        }

        public void setHeaderView(TextView headerView) {
            this.headerView = headerView;
        }

        public void setImageView(ImageView imageView) {
            this.imageView = imageView;
        }

        public void setProgressBar(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        public void bind(Article article) {
            boolean isImages = false;
            boolean isGraphics = false;

            // With images, the image stays hidden and the progress bar shows until a thumbnail is
            // set further down; a graphic counts only when there are no images.
            if (!article.getImages().isEmpty()) {
                isImages = true;
                imageView.setVisibility(View.GONE);
                imageContainer.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
            } else if (article.getGraphic() != null) {
                isGraphics = true;
            }

            headerView.setText(article.getTeaser());
            if (!isBlank(article.getSubHead())) {
                // The text is set on a later pass of the message queue. A blank subhead clears
                // it on a later pass as well.
                descriptionView.post(new Runnable(){
                    @Override
                    public void run() {
                        // The subhead is read again when this runs, so a value that turned blank
                        // in the meantime gives empty text.
                        descriptionView.setText(!isBlank(article.getSubHead()) ? article.getSubHead() : "");
                    }
                });
            } else {
                descriptionView.post(new Runnable(){
                    @Override
                    public void run() {
                        descriptionView.setText("");
                    }
                });
            }

            // Nothing below runs for articles that are not downloaded, so their image views keep
            // the state set above or left from the row's previous use.
            if (article.isDownloaded()) {
                if (article.getGraphic() != null) {
                    // The graphic is flagged and refreshed before its thumbnail loads, and this
                    // happens whether or not the article also has images.
                    article.getGraphic().setFlagged(true);
                    article.updateGraphic();
                    article.getGraphic().loadThumbnail();
                }

                if(isImages && !article.getImages().isEmpty() && article.getImages().size() > 0) {
                    Article2 image = (Article2) article.getImages().get(0);
                    // Only the first image's thumbnail is shown; if it comes back null, the
                    // progress bar stays visible and the image stays hidden.
                    Bitmap bm = image.loadThumbnail();

                    if(bm != null) {
                        imageView.setImageBitmap(bm);
                        progressBar.setVisibility(View.GONE);
                        imageView.setVisibility(View.VISIBLE);
                    }

                } else if (isGraphics) {
                    // A graphic without images is hidden when hasValidGraphic is false; otherwise
                    // its caption path is parsed as the image URI.
                    if (!article.hasValidGraphic()) {
                        imageView.setVisibility(View.GONE);
                        imageContainer.setVisibility(View.GONE);
                    } else {
                        imageView.setImageURI(Uri.parse(article.getGraphic().getCaptionPath()));
                        imageView.setVisibility(View.VISIBLE);
                        imageContainer.setVisibility(View.VISIBLE);

                    }
                } else {
                    // With no images and no graphic, GONE removes the whole image area from the
                    // row layout.
                    imageView.setVisibility(View.GONE);
                    imageContainer.setVisibility(View.GONE);

                }
            }
        }

        /**
         * Null or whitespace-only text counts as blank: "  " gives true, while " a " gives false.
         */
        public final boolean isBlank(String s) {

            if (s == null) {
                return true;
            } else {
                return s.trim().isEmpty();
            }
        }

    }
}
