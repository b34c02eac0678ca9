/*
 * Adapts a list that mixes article rows, banner ad views and an optional video ad slot for a
 * RecyclerView. The source articles are kept in one list, and insertAds (or setFullList) fills a
 * separate display list that every position indexes into. getItemViewType classifies each entry by
 * its runtime type, onCreateViewHolder picks one of two layouts, and onBindViewHolder fills an
 * article row, moves a banner view into its row, or loads and attaches one shared DisplayAd. The
 * display list starts empty, so nothing shows until one of those fill methods runs. Tapping an
 * article starts the detail screen with the article's index counted among articles only.
 */
package com.ps.bt.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.intowow.sdk.Ad;
import com.intowow.sdk.AdError;
import com.intowow.sdk.AdListener;
import com.intowow.sdk.DisplayAd;
import com.ps.bt.R;
import com.ps.bt.activities.ArticleDetailActivity;
import com.ps.bt.fragment.InfoGraphicFragment;
import com.ps.bt.model.gson.article.Article;
import com.ps.bt.model.gson.article.ArticleDetail;
import com.ps.bt.request.DataHub;
import com.ps.bt.util.BTUtil;
import com.ps.bt.util.ImageFactory;
import com.selsadex.gallerymodule.GalleryModule;
import com.selsadex.gallerymodule.VideoCallback;

import ralranor.module.versioncheck.VersionCheck;

import java.util.ArrayList;

public class InfoGraphicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements VideoCallback{
    private Activity activity;
    private ArrayList<Article> article;
    /**
     * Sized from the VersionCheck headline count and filled with 0..n-1 by initAdmobPosition; this
     * class only uses its length, which it passes to BTUtil.insertAds.
     */
    public int[] mPosAdmob = null;
    /**
     * Display list holding Article objects, PublisherAdView banners and possibly a plain View
     * placeholder at VIDEO_AD_POSITION; every adapter position indexes into it.
     */
    private ArrayList<Object> mFullList;
    private int lastPosition = -1;
    private String urlKey = null;
    private String sectionKeyword = null;
    private Typeface openSans_SemiBold = null;
    private Typeface serif_SemiBold = null;
    private String defaultImage = "";
    private String subSection = "";
    /**
     * Index where insertAds puts the video placeholder and the only index getItemViewType treats
     * as a video slot.
     */
    public static final int VIDEO_AD_POSITION = 2;
    /**
     * One ad shared by the adapter, created on the first bind of a type 4 row and set back to null
     * by resetDisplayAd.
     */
    public DisplayAd mDisplayAd = null;
    public InfoGraphicFragment fragment = null;

    public InfoGraphicAdapter(Activity act, ArrayList<Article> art, String url, String sectionKeyword, String defaultImage, String subSection, InfoGraphicFragment fragment) {
        this.activity = act;
        this.article = art;
        this.urlKey = url;
        this.sectionKeyword = sectionKeyword;
        this.defaultImage = defaultImage;
        this.subSection = subSection;
        this.openSans_SemiBold = BTUtil.getFont(activity, "fonts/OpenSans-Semibold.ttf");
        this.serif_SemiBold = BTUtil.getFont(activity, "fonts/SourceSerifPro-Semibold.otf");
        this.mFullList = new ArrayList<>();
        this.fragment = fragment;
        // Filled here so insertAds can be called right after construction.
        initAdmobPosition();
    }

    @Override
    public int getItemViewType(int position) {
        // 2 = banner ad, 4 = video ad, 1 = article
        if (mFullList.get(position) instanceof PublisherAdView) {
            // Checked first because PublisherAdView is itself a View, so a banner at index 2 still
            // counts as a banner and not as the video slot.
            return 2;
        } else if ((position == VIDEO_AD_POSITION) && (mFullList.get(position) instanceof View)) {
            // A plain View at any other index is not treated as a video slot.
            return 4;
        }
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view;
        // Both ad kinds share the same container layout; they differ only in how they are bound.
        if ((i == 2) || (i == 4)) {
            view = LayoutInflater.from(activity).inflate(R.layout.ads_list_item_layout, viewGroup, false);
            return new AdsViewHolder(view);
        }

        view = LayoutInflater.from(activity).inflate(R.layout.infographic_item, viewGroup, false);
        return new SectionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // These stay empty for ad rows; an empty image_thumbnail later selects the default image.
        String date = "", timeInterval = "", image_thumbnail = "", image_thumbnail_small = "", headline = "";

        if ((holder.getItemViewType() != 2) && (holder.getItemViewType() != 4)) {
            ArticleDetail articleDetail = ((Article) getItem(position)).getArticleDetail();
            headline = articleDetail.getHeadline();
            String[] datetime = BTUtil.splitDate(articleDetail.getPublicationDate());

            date = BTUtil.getFormattedDateTime(datetime, false);
            timeInterval = BTUtil.getFormattedTime(datetime[1]);

            //image
            if (articleDetail.getPhotoGallery().size() > 0) {
                // Only the first gallery's photos are scanned: "article_img" gives the main image
                // and "thumbnail" the small one, and the loop breaks once both are set. Example:
                // photos named thumbnail, article_img, other set the small path at p=0, the main
                // path at p=1, then break at p=2.
                for (int p = 0; p < articleDetail.getPhotoGallery().get(0).getArticlePhotos().size(); p++) {
                    if ((image_thumbnail.equals("")) || (image_thumbnail_small.equals(""))) {
                        if (articleDetail.getPhotoGallery().get(0).getArticlePhotos().get(p).getName().equals("article_img")) {
                            image_thumbnail = articleDetail.getPhotoGallery().get(0).getArticlePhotos().get(p).getPath();
                        } else if (articleDetail.getPhotoGallery().get(0).getArticlePhotos().get(p).getName().equals("thumbnail")) {
                            image_thumbnail_small = articleDetail.getPhotoGallery().get(0).getArticlePhotos().get(p).getPath();
                        }
                    } else {
                        break;
                    }
                }
            } else {
                articleDetail.getTeaser();
            }
        }

        // display each section item
        if ((holder.getItemViewType() != 2) && (holder.getItemViewType() != 4)) {
            SectionViewHolder sv = (SectionViewHolder) holder;

            sv.tv_title.setTypeface(serif_SemiBold);
            sv.tv_date.setTypeface(openSans_SemiBold);
            sv.tv_time.setTypeface(openSans_SemiBold);

            sv.tv_title.setText(headline);
            sv.tv_date.setText(date);
            sv.tv_time.setText(timeInterval);

            // With no "article_img" photo found, the row shows defaultImage through ImageFactory
            // instead of loading a URL with Glide.
            if (image_thumbnail.equals("")) {
                ImageFactory.with(activity).showImage(defaultImage, sv.iv_thumbnail, "section_default");
            } else {
                Glide.with(activity).load(image_thumbnail).into(sv.iv_thumbnail);
            }

            sv.section_item_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position captured at bind time indexes mFullList, not the article list.
                    gotoArticleDetail(position);
                }
            });
        } else if (holder.getItemViewType() != 4) {

            // The ad view is read here on the UI thread, and all view changes are posted back to
            // the UI thread, because views may only be touched there.
            final PublisherAdView adViewlayout = (PublisherAdView) mFullList.get(position);
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AdsViewHolder av = (AdsViewHolder) holder;
                            av.ads_item_container.removeAllViews();
                            // A view can have only one parent, and the banner may still sit in
                            // another holder's container, so it is removed from there before being
                            // added here; the cast expects that parent to be a FrameLayout.
                            FrameLayout view = (FrameLayout) adViewlayout.getParent();
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            params.gravity = Gravity.CENTER;
                            if (view == null) {
                                av.ads_item_container.addView(adViewlayout, params);
                            } else {
                                view.removeAllViews();
                                av.ads_item_container.addView(adViewlayout, params);
                            }
                        }
                    });
                }
            });
            t.start();
        } else {
            // Created lazily; each callback checks that its ad is still mDisplayAd, so callbacks
            // from an ad that has since been reset are ignored.
            if (mDisplayAd == null) {
                mDisplayAd = new DisplayAd(activity, "STREAM");
                mDisplayAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Binds into the holder captured at the first bind of the video slot.
                        if (mDisplayAd == ad)
                            bindVideoAdstoViewHolder(holder);
                    }

                    @Override
                    public void onAdImpression(Ad ad) {
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Destroying and clearing the ad lets the next bind of the slot create and
                        // load a fresh one.
                        if (mDisplayAd == ad)
                            resetDisplayAd();
                    }

                    @Override
                    public void onVideoStart(Ad ad) {
                    }

                    @Override
                    public void onVideoProgress(Ad ad, int totalDuration, int currentPosition) {
                    }

                    @Override
                    public void onVideoEnd(Ad ad) {
                    }

                    @Override
                    public void onAdMute(Ad ad) {
                    }

                    @Override
                    public void onAdUnmute(Ad ad) {
                    }
                });
                mDisplayAd.loadAd();
            } else {
                // Ad already exists: attach its view again; if it has not loaded yet, getView
                // returns null and nothing is attached.
                bindVideoAdstoViewHolder(holder);
            }
        }
    }

    public Object getItem(int position) {
        return mFullList.get(position);
    }

    @Override
    public void userTapOnVideo(String url, GalleryModule.VIDEO_TYPES type) {

    }

    @Override
    public int getItemCount() {
        // Gives the display list's size, or 0 when the list is null or empty.
        return (mFullList == null || mFullList.size() == 0) ? 0 : mFullList.size();
    }

    public void gotoArticleDetail(int position) {
        Intent intent = new Intent(activity, ArticleDetailActivity.class);
        intent.putExtra("FEED_URL", urlKey);
        intent.putExtra("ARTICLE_ID", ((Article) getItem(position)).getArticleDetail().getDocumentId());
        intent.putExtra("SECTION_NAME", sectionKeyword);
        int page = 0;
        // Counts the Article entries before position, giving the article's index with ads skipped.
        // Example: Article, banner, Article, Article at position 3 gives page 2.
        for (int k = 0; k < position; k++) {
            if (getItem(k) instanceof Article) {
                page++;
            }
        }
        intent.putExtra("INITIAL_PAGE", page);
        intent.putExtra("DETAIL_VIEW", "INFOGRAPHIC_FRAGMENT");
        intent.putExtra("MAIN_SECTION_NAME", subSection);

        // The article-only list goes to DataHub, matching INITIAL_PAGE, which was counted without
        // ads.
        DataHub.getInstance().setArticleList(article);
        activity.startActivity(intent);
    }

    public void initAdmobPosition() {
        // Length comes from VersionCheck; values run 0..n-1.
        mPosAdmob = new int[VersionCheck.getInstance().getInheadlinecount()];
        for (int i = 0; i < mPosAdmob.length; i++) {
            mPosAdmob[i] = i;
        }
    }

    public void insertAds(int index) {
        // Replaces mFullList with a new list built by BTUtil.insertAds. The placeholder is added
        // only when that list has more than two entries and the flag equals 1, and inserting it
        // shifts later entries down by one.
        mFullList = BTUtil.insertAds(index, mPosAdmob.length, article, sectionKeyword);
        if (mFullList.size() > VIDEO_AD_POSITION) {
            if (VersionCheck.getInstance().getListingVideoAdsFlag() == 1) {
                mFullList.add(VIDEO_AD_POSITION, new View(activity));
            }
        }
    }

    /**
     * Neither this nor the other list mutators notify the RecyclerView; callers must call a notify
     * method afterwards.
     */
    public void clearFullList() {
        this.mFullList.clear();
    }

    public void setFullList(ArrayList<Article> art) {
        // Appends articles to the current list with no ads and without clearing it first.
        mFullList.addAll(art);
    }

    public DisplayAd getDisplayAd() {
        return mDisplayAd;
    }

    public void resetDisplayAd() {
        // Expects mDisplayAd to be non-null; onError calls this only after matching the ad.
        mDisplayAd.destroy();
        mDisplayAd = null;
    }

    public void bindVideoAdstoViewHolder(final RecyclerView.ViewHolder holder) {
        // getView may return null before the ad has loaded; then nothing is attached, yet the
        // holder is still marked non-recyclable below.
        View adViewlayout = mDisplayAd.getView();
        if (adViewlayout != null) {
            AdsViewHolder av = (AdsViewHolder) holder;
            av.ads_item_container.removeAllViews();
            FrameLayout view = (FrameLayout) adViewlayout.getParent();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            if (view == null) {
                av.ads_item_container.addView(adViewlayout, params);
            } else {
                view.removeAllViews();
                av.ads_item_container.addView(adViewlayout, params);
            }
            // Plays only while the fragment reports it is visible, otherwise stops the video.
            if (fragment.isVisibleToUser) {
                mDisplayAd.play();
            } else {
                mDisplayAd.stop();
            }
        }
        // Keeps RecyclerView from reusing this holder, and the video view inside it, for another
        // row.
        holder.setIsRecyclable(false);
    }

    /**
     * Holder for both ad kinds; ads_item_container receives the banner or video view.
     */
    public static class AdsViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout ads_item_container;

        public AdsViewHolder(View v) {
            super(v);
            ads_item_container = (FrameLayout) v.findViewById(R.id.ads_item_container);
        }
    }

    /**
     * Holder for article rows; section_item_container is the click target that opens the detail
     * screen.
     */
    public static class SectionViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title, tv_date, tv_time;
        ImageView iv_thumbnail;
        RelativeLayout section_item_container;

        public SectionViewHolder(View v) {
            super(v);
            section_item_container = (RelativeLayout) v.findViewById(R.id.section_item_container);
            tv_title = (TextView) v.findViewById(R.id.tv_title);
            tv_date = (TextView) v.findViewById(R.id.tv_date);
            tv_time = (TextView) v.findViewById(R.id.tv_time);

            iv_thumbnail = (ImageView) v.findViewById(R.id.iv_thumbnail);
        }
    }
}
