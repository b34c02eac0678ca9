/*
 * Shows search results as a flat list of articles, one section_item row each, and opens the
 * article detail screen when a row is tapped. Rows map one to one onto the article list passed in,
 * so getItem, getItemCount and the detail screen's start index all use the same positions. Fonts
 * are loaded once in the constructor and reapplied at every bind. A tap hands the full list to
 * DataHub before starting ArticleDetailActivity.
 */
package com.ps.bt.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ps.bt.R;
import com.ps.bt.activities.ArticleDetailActivity;
import com.ps.bt.model.gson.article.Article;
import com.ps.bt.model.gson.article.ArticleDetail;
import com.ps.bt.request.DataHub;
import com.ps.bt.util.BTUtil;

import java.util.ArrayList;

public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private int lastPosition = -1;
    private Activity activity;
    /**
     * Result articles in display order. This is also the list given to DataHub on tap, so an index
     * in it is the detail page index.
     */
    private ArrayList<Article> article;
    private String urlKey = null;
    private String sectionKeyword = null;
    private String defaultImage = "";
    public int[] posAdmob = null;

    private Typeface openSans_SemiBold = null;
    private Typeface openSans_Regular = null;
    private Typeface serif_SemiBold = null;

    /**
     * Holder for a result row, with views taken from section_item.
     */
    public static class SectionViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        TextView tv_desc;
        TextView tv_date;
        TextView tv_time;
        ImageView iv_thumbnail;
        RelativeLayout section_item_container;


        public SectionViewHolder(View itemView) {
            super(itemView);
            section_item_container = (RelativeLayout) itemView.findViewById(R.id.section_item_container);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_desc = (TextView) itemView.findViewById(R.id.tv_desc);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            iv_thumbnail = (ImageView) itemView.findViewById(R.id.iv_thumbnail);
        }
    }

    /**
     * Holder that exposes a FrameLayout container for ad content.
     */
    public static class AdsViewHolder extends RecyclerView.ViewHolder {
        FrameLayout ads_item_container;

        public AdsViewHolder(View itemView) {
            super(itemView);
            ads_item_container = (FrameLayout) itemView.findViewById(R.id.ads_item_container);
        }
    }

    /**
     * Keeps the caller's list by reference, so changes the caller makes to it show up once the
     * adapter is notified.
     */
    public SearchAdapter(Activity act, ArrayList<Article> art, String url, String sectionKeyword, String defaultImage) {
        this.activity = act;
        this.article = art;
        this.urlKey = url;
        this.sectionKeyword = sectionKeyword;
        this.defaultImage = defaultImage;
        this.openSans_SemiBold = BTUtil.getFont(this.activity, "fonts/OpenSans-Semibold.ttf");
        this.openSans_Regular = BTUtil.getFont(this.activity, "fonts/OpenSans-Regular.ttf");
        this.serif_SemiBold = BTUtil.getFont(this.activity, "fonts/SourceSerifPro-Semibold.otf");
    }

    /**
     * Every row uses section_item and SectionViewHolder, whatever viewType is.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View inflatedView;
        inflatedView = LayoutInflater.from(this.activity).inflate(R.layout.section_item, viewGroup, false);
        return new SectionViewHolder(inflatedView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        ArticleDetail articleDetail = null;
        String thumbnail_small = "";
        String thumbnail = "";
        String title = "";
        String date = "";
        String time = "";
        String teaser = "";
        boolean hasPhoto = true;
        if (holder.getItemViewType() == 2) {

        } else {
            // Every position maps straight to an Article in the list, so this cast holds for all
            // rows.
            articleDetail = ((Article) getItem(position)).getArticleDetail();

            title = articleDetail.getHeadline();

            String[] sDate = BTUtil.splitDate(articleDetail.getPublicationDate());
            date = BTUtil.getFormattedDateTime(sDate, false);
            time = BTUtil.getFormattedTime(sDate[1]);

            // Scans the first gallery, taking the article_img path as thumbnail and the thumbnail
            // path as thumbnail_small, and stops at the first step where both are already set.
            // Example: photos article_img, thumbnail, other stop at the third step. A later photo
            // with a name already seen overwrites the earlier path.
            if (articleDetail.getPhotoGallery().size() > 0) {
                for (int p = 0; p < articleDetail.getPhotoGallery().get(0).getArticlePhotos().size(); p++) {
                    if (thumbnail.equals("") || thumbnail_small.equals("")) {
                        if (articleDetail.getPhotoGallery().get(0).getArticlePhotos().get(p).getName().equals("article_img"))
                            thumbnail = articleDetail.getPhotoGallery().get(0).getArticlePhotos().get(p).getPath();
                        else if (articleDetail.getPhotoGallery().get(0).getArticlePhotos().get(p).getName().equals("thumbnail"))
                            thumbnail_small = articleDetail.getPhotoGallery().get(0).getArticlePhotos().get(p).getPath();
                    } else
                        break;
                }
            } else {
                // Without a gallery the row shows the teaser text instead of an image. hasPhoto
                // depends only on the gallery being non-empty, not on a thumbnail being found.
                hasPhoto = false;
                //if not have image, get teaser text.
                teaser = articleDetail.getTeaser();
            }
        }
        final SectionViewHolder sv = (SectionViewHolder) holder;
        sv.tv_title.setTypeface(this.serif_SemiBold);
        sv.tv_desc.setTypeface(this.openSans_Regular);
        sv.tv_date.setTypeface(this.openSans_SemiBold);
        sv.tv_time.setTypeface(this.openSans_SemiBold);
        // The document id is also the shared-element name given to makeSceneTransitionAnimation in
        // gotoArticleDetail.
        ViewCompat.setTransitionName(sv.iv_thumbnail, articleDetail.getDocumentId());
        sv.tv_title.setText(title);
        if (hasPhoto)
            sv.tv_desc.setVisibility(View.GONE);
        else {
            sv.tv_desc.setVisibility(View.VISIBLE);
            sv.tv_desc.setText(teaser);
        }
        sv.tv_date.setText(date);
        sv.tv_time.setText(time);
        if (hasPhoto) {
            sv.iv_thumbnail.setVisibility(View.VISIBLE);
            // The row shows the small thumbnail path gathered by the scan above.
            Glide.with(activity).load(thumbnail_small).into(sv.iv_thumbnail);
        } else
            sv.iv_thumbnail.setVisibility(View.GONE);
        // The bound position equals the article's index in the list, since this adapter has no ad
        // rows.
        sv.section_item_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoArticleDetail(position, sv.iv_thumbnail);
            }
        });
    }

    public Object getItem(int position) {
        return article.get(position);
    }

    @Override
    public int getItemCount() {
        return article.size();
    }

    /**
     * INITIAL_PAGE is the adapter position itself, which is valid because the rows and the DataHub
     * list are the same list. MAIN_SECTION_NAME is empty, and a fixed L2 extra of 5 is added.
     */
    public void gotoArticleDetail(int position, ImageView iv_thumbnail) {
        ArticleDetail articleDetail = ((Article) getItem(position)).getArticleDetail();
        Intent intent = new Intent(this.activity, ArticleDetailActivity.class);
        intent.putExtra("FEED_URL", urlKey);
        intent.putExtra("ARTICLE_ID", articleDetail.getDocumentId());
        intent.putExtra("SECTION_NAME", sectionKeyword);
        intent.putExtra("INITIAL_PAGE", position);
        intent.putExtra("DETAIL_VIEW", "PARALLAX_FRAGMENT");
        intent.putExtra("MAIN_SECTION_NAME", "");

        intent.putExtra("L2", "5");
        DataHub.getInstance().setArticleList(article);
        // The thumbnail is used as the shared element only when a gallery exists; otherwise the
        // screen starts without a transition.
        if (articleDetail.getPhotoGallery().size() > 0) {
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, iv_thumbnail, articleDetail.getDocumentId());
            ActivityCompat.startActivity(activity, intent, options.toBundle());
        } else
            activity.startActivity(intent);

    }

}
