/*
 * Feeds a RecyclerView with a ranked list of articles mixed with banner ads and one optional video
 * ad row. The adapter keeps two lists: the plain article list passed in, which gives ranks and
 * detail-screen indexes, and mFullList, the row list that getItemViewType, getItem and
 * getItemCount read. mFullList starts empty, so the owner must call insertAds or setFullList and
 * then notify the adapter before any row shows. Binding picks the row kind from the element's
 * type: articles get text, fonts and an image, PublisherAdView rows get the banner moved into
 * their container, and the video row lazily loads one shared DisplayAd.
 */
package com.ps.bt.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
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
import com.ps.bt.customui.CustomTextView;
import com.ps.bt.fragment.MostReadFragment;
import com.ps.bt.model.gson.article.Article;
import com.ps.bt.model.gson.article.ArticleDetail;
import com.ps.bt.request.DataHub;
import com.ps.bt.util.BTUtil;
import com.ps.bt.util.ImageFactory;

import ralranor.module.versioncheck.VersionCheck;

import java.util.ArrayList;

public class MostReadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    /**
     * Source articles in rank order. Ranks and the detail screen's start index come from indexes
     * in this list and not from adapter positions, because mFullList also holds ad rows.
     */
    private ArrayList<Article> article;
    private int lastPosition = -1;
    private String urlKey = null;
    private String sectionKeyword = null;
    private Typeface openSans_SemiBold = null;
    private Typeface openSans_Bold = null;
    private Typeface serif_SemiBold = null;
    /**
     * Filled by initAdmobPosition with 0 to n-1; only its length is passed on, as the ad count
     * given to BTUtil.insertAds.
     */
    public int[] mPosAdmob = null;
    private String subSection = "";
    /**
     * Rows actually shown: Article objects, PublisherAdView banners and possibly a plain View
     * placeholder at VIDEO_AD_POSITION. insertAds replaces the whole list, so no outside reference
     * to it stays current across that call.
     */
    private ArrayList<Object> mFullList;
    /**
     * Index in mFullList where the video ad row is inserted, and where getItemViewType reports
     * type 4 while the placeholder View that insertAds put there holds it.
     */
    public static final int VIDEO_AD_POSITION = 2;

    /**
     * One video ad shared by the whole adapter; null until the video row is first bound and null
     * again after resetDisplayAd.
     */
    public DisplayAd mDisplayAd = null;
    /**
     * Read in bindVideoAdstoViewHolder to choose between play and stop, so it must be non-null
     * whenever a video ad gets bound.
     */
    public MostReadFragment fragment = null;

    /**
     * Holder for an article row, with views taken from the mostread_item layout.
     */
    public static class SectionViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        TextView tv_date;
        TextView tv_time;
        ImageView iv_thumbnail;
        TextView tv_section_name;
        CustomTextView tv_rank;
        RelativeLayout section_item_container;

        public SectionViewHolder(View itemView) {
            super(itemView);
            section_item_container = (RelativeLayout) itemView.findViewById(R.id.section_item_container);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            iv_thumbnail = (ImageView) itemView.findViewById(R.id.iv_thumbnail);
            tv_section_name = (TextView) itemView.findViewById(R.id.tv_section_name);
            tv_rank = (CustomTextView) itemView.findViewById(R.id.tv_rank);
        }
    }

    /**
     * Holder for banner and video ad rows; the ad view itself is put into ads_item_container at
     * bind time.
     */
    public static class AdsViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout ads_item_container;

        public AdsViewHolder(View itemView) {
            super(itemView);
            ads_item_container = (FrameLayout) itemView.findViewById(R.id.ads_item_container);
        }
    }

    private String defaultImage = null;

    /**
     * Loads the three fonts once so each bind only reapplies them, and sizes mPosAdmob from the
     * remote headline count. The row list starts empty, so getItemCount returns 0 until insertAds
     * or setFullList runs.
     */
    public MostReadAdapter(Activity act, ArrayList<Article> art, String url, String sectionKeyword, String defaultImage, String subSection, MostReadFragment fragment) {
        this.activity = act;
        this.article = art;
        this.urlKey = url;
        this.sectionKeyword = sectionKeyword;
        openSans_SemiBold = BTUtil.getFont(this.activity, "fonts/OpenSans-Semibold.ttf");
        this.serif_SemiBold = BTUtil.getFont(this.activity, "fonts/SourceSerifPro-Semibold.otf");
        this.openSans_Bold = BTUtil.getFont(this.activity, "fonts/OpenSans-Bold.ttf");
        this.defaultImage = defaultImage;
        this.subSection = subSection;
        mFullList = new ArrayList<>();
        this.fragment = fragment;

        initAdmobPosition();
    }

    /**
     * Type 2 is tested first because PublisherAdView is itself a View, so a banner at index 2
     * stays a banner. Type 4 needs both index 2 and a View, and Article rows fall through to 1.
     * When insertAds put no placeholder at index 2, the article there gets type 1.
     */
    @Override
    public int getItemViewType(int position) {
        if (mFullList.get(position) instanceof PublisherAdView) {
            return 2;
        } else {
            if (position == VIDEO_AD_POSITION && mFullList.get(position) instanceof View){
                return 4;
            }
            return 1;
        }
    }

    /**
     * Types 2 and 4 share the ad layout and holder; every other type gets the article layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View inflatedView;
        if (viewType == 2 || viewType == 4) {
            inflatedView = LayoutInflater.from(this.activity).inflate(R.layout.ads_list_item_layout, viewGroup, false);
            return new AdsViewHolder(inflatedView);
        } else {
            inflatedView = LayoutInflater.from(this.activity).inflate(R.layout.mostread_item, viewGroup, false);
            return new SectionViewHolder(inflatedView);
        }
    }

    public Object getItem(int position) {
        return mFullList.get(position);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        ArticleDetail articleDetail = null;
        String thumbnail = "";
        String title = "";
        String date = "";
        String time = "";
        String teaser = "";

        if (holder.getItemViewType() == 2 || holder.getItemViewType() == 4) {

        } else {
            // Only type 1 rows reach this branch, and those hold Article objects, so the cast
            // relies on getItemViewType's fallthrough.
            articleDetail = ((Article)getItem(position)).getArticleDetail();

            title = articleDetail.getHeadline();

            // sDate[1] is read as the time part, so the array from splitDate must have at least
            // two entries.
            String[] sDate = BTUtil.splitDate(articleDetail.getPublicationDate());
            date = BTUtil.getFormattedDateTime(sDate, false);
            time = BTUtil.getFormattedTime(sDate[1]);

            // Takes the path of the first photo named article_img in the first gallery. If none
            // matches, thumbnail stays empty and the default image is shown below.
            if (articleDetail.getPhotoGallery().size() > 0) {
                for (int p = 0; p < articleDetail.getPhotoGallery().get(0).getArticlePhotos().size(); p++) {
                    if (articleDetail.getPhotoGallery().get(0).getArticlePhotos().get(p).getName().equals("article_img")) {
                        thumbnail = articleDetail.getPhotoGallery().get(0).getArticlePhotos().get(p).getPath();
                        break;
                    }
                }
            } else {
                //if not have image, get teaser text.
                teaser = articleDetail.getTeaser();
            }

        }
        if (holder.getItemViewType() == 2 || holder.getItemViewType() == 4) {
            if (holder.getItemViewType() == 2) {
                // The banner view object lives in mFullList, so the same view moves between
                // holders as rows are recycled.
                final PublisherAdView adViewlayout = (PublisherAdView) mFullList.get(position);
                // The worker thread only posts the attach step back to the UI thread, so every
                // view change still runs on the main thread.
                Thread adThread = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                AdsViewHolder av = (AdsViewHolder) holder;
                                av.ads_item_container.removeAllViews();
                                // A View can have only one parent and addView throws if it already
                                // has one, so the banner is first detached from whatever container
                                // held it before.
                                FrameLayout view = (FrameLayout) adViewlayout.getParent();
                                LayoutParams params = new FrameLayout.LayoutParams(
                                        LayoutParams.MATCH_PARENT,
                                        LayoutParams.WRAP_CONTENT);
                                params.gravity = Gravity.CENTER_HORIZONTAL| Gravity.CENTER;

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
                adThread.start();
            } else {
                // The first bind of the video row creates and loads the ad; later binds reuse it
                // and attach its view at once.
                if (mDisplayAd == null) {
                    mDisplayAd = new DisplayAd(activity, "STREAM");
                    mDisplayAd.setAdListener(new AdListener() {
                        @Override
                        public void onError(Ad ad, AdError adError) {
                            // Callbacks act only while the ad is still the current mDisplayAd, so
                            // a destroyed or replaced ad cannot clear or rebind the new one. An
                            // error destroys the ad and nulls the field, so the next bind of the
                            // video row starts a fresh load.
                            if (mDisplayAd == ad) {
                                resetDisplayAd();
                            }
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            if (mDisplayAd == ad) {
                                // Binds into the holder captured at the bind that started the
                                // load.
                                bindVideoAdstoViewHolder(holder);
                            }
                        }

                        @Override
                        public void onAdImpression(Ad ad) {

                        }

                        @Override
                        public void onAdClicked(Ad ad) {

                        }

                        @Override
                        public void onAdUnmute(Ad ad) {

                        }

                        @Override
                        public void onAdMute(Ad ad) {

                        }

                        @Override
                        public void onVideoStart(Ad ad) {

                        }

                        @Override
                        public void onVideoEnd(Ad ad) {

                        }

                        @Override
                        public void onVideoProgress(Ad ad, int totalDuration, int currentPosition) {

                        }
                    });
                    mDisplayAd.loadAd();
                } else {
                    bindVideoAdstoViewHolder(holder);
                }
            }
        } else {
            // The section label is the last entry of the first section list: for sections A, B, C
            // it shows C. It stays empty when either list is empty.
            String subcat = "";
            if (articleDetail.getArticleSectionList().size() > 0) {
                int size = articleDetail.getArticleSectionList().get(0).getSections().size();
                if (size > 0)
                    subcat = articleDetail.getArticleSectionList().get(0).getSections().get(size - 1).getName();
            }

            final SectionViewHolder sv = (SectionViewHolder) holder;
            sv.tv_title.setTypeface(serif_SemiBold);
            sv.tv_section_name.setTypeface(openSans_SemiBold);
            sv.tv_date.setTypeface(openSans_SemiBold);
            sv.tv_time.setTypeface(openSans_SemiBold);
            sv.tv_rank.setTypeface(openSans_Bold);

            sv.tv_title.setText(title);
            sv.tv_section_name.setText(subcat);
            sv.tv_date.setText(date);
            sv.tv_time.setText(time);
            // The transition name is the document id, the same name gotoArticleDetail passes to
            // makeSceneTransitionAnimation, which lets the thumbnail act as the shared element.
            ViewCompat.setTransitionName(sv.iv_thumbnail, articleDetail.getDocumentId());

            if (thumbnail.equals("")) {
                ImageFactory.with(activity).showImage(defaultImage, sv.iv_thumbnail, "section_default");
            } else {
                Glide.with(activity).load(thumbnail).into(sv.iv_thumbnail);
            }

            // The listener keeps the position from this bind. gotoArticleDetail rechecks that the
            // item there is an Article, so a stale position that now points at an ad opens
            // nothing.
            sv.section_item_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoArticleDetail(position, sv.iv_thumbnail);
                }
            });
            // Rank comes from the article list and not from the adapter position, so ads above a
            // row do not shift its number: an article at list index 2 shows 3 wherever it sits in
            // mFullList.
            int rank = getArticlePosition(articleDetail.getDocumentId());
            sv.tv_rank.setText(""+(rank + 1));
        }
    }

    /**
     * Linear search of the article list by document id. It returns the index of the first match,
     * or the list size when nothing matches.
     */
    private int getArticlePosition(String docId) {
        int pos = 0;
        for (Article article : article) {
            if (article.getArticleDetail().getDocumentId().equals(docId))
                break;
            pos++;
        }
        return pos;
    }

    /**
     * Counts every row of mFullList, ad rows and the video placeholder included.
     */
    @Override
    public int getItemCount() {
        return (mFullList != null && mFullList.size() != 0) ? mFullList.size() : 0;
    }

    /**
     * Only Article rows open the detail screen. The start page is the article's index in the plain
     * article list, which DataHub also receives, so the index and the detail pager refer to the
     * same list without ads.
     */
    public void gotoArticleDetail(int position, ImageView iv_thumbnail) {
        if (getItem(position) instanceof Article) {
            ArticleDetail articleDetail = ((Article) getItem(position)).getArticleDetail();
            Intent intent = new Intent(this.activity, ArticleDetailActivity.class);
            intent.putExtra("FEED_URL", urlKey);
            intent.putExtra("ARTICLE_ID", articleDetail.getDocumentId());
            intent.putExtra("SECTION_NAME", sectionKeyword);
            intent.putExtra("INITIAL_PAGE", getArticlePosition(articleDetail.getDocumentId()));
            intent.putExtra("DETAIL_VIEW", "PARALLAX_FRAGMENT");
            intent.putExtra("MAIN_SECTION_NAME", subSection);
            DataHub.getInstance().setArticleList(article);
            // The shared-element transition is used only when the article has a photo gallery;
            // otherwise the activity starts plainly.
            if (articleDetail.getPhotoGallery().size() > 0) {
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, iv_thumbnail, articleDetail.getDocumentId());
                ActivityCompat.startActivity(activity, intent, options.toBundle());
            } else
                activity.startActivity(intent);
        }
    }

    /**
     * Example: a headline count of 3 gives {0, 1, 2}; a count of 0 gives an empty array, and
     * insertAds then receives an ad count of 0.
     */
    public void initAdmobPosition() {
        this.mPosAdmob = new int[VersionCheck.getInstance().getInheadlinecount()];
        for (int i = 0; i < this.mPosAdmob.length; i++) {
            this.mPosAdmob[i] = i;
        }
    }

    /**
     * Rebuilds mFullList from BTUtil.insertAds. When the remote video flag is 1 and there are more
     * than two rows, it also inserts a plain View placeholder at index 2. Example: five rows
     * become six, and the old rows 2 to 4 move to 3 to 5. The adapter does not notify itself here,
     * so the caller has to.
     */
    public void insertAds(int page) {
        this.mFullList = BTUtil.insertAds(page, this.mPosAdmob.length, this.article, this.sectionKeyword);
        if (mFullList.size() > VIDEO_AD_POSITION && VersionCheck.getInstance().getListingVideoAdsFlag() == 1)
            mFullList.add(VIDEO_AD_POSITION, new View(activity));
    }

    /**
     * Empties the row list in place; getItemCount then returns 0.
     */
    public void clearFullList() {
        mFullList.clear();
    }

    /**
     * Appends articles to the current rows with no ads or video placeholder, and leaves the
     * article list used for ranks unchanged.
     */
    public void setFullList(ArrayList<Article> articleList) {
        mFullList.addAll(articleList);
    }

    public DisplayAd getDisplayAd() {
        return mDisplayAd;
    }

    /**
     * Destroys the current ad and nulls the field so the next bind of the video row loads a new
     * one; mDisplayAd must be non-null when this is called.
     */
    public void resetDisplayAd() {
        mDisplayAd.destroy();
        mDisplayAd = null;
    }

    /**
     * Moves the ad's view into the holder's container when the ad has a view, then plays or stops
     * it according to the fragment's visibility. The holder is marked non-recyclable even when no
     * view was attached, so RecyclerView will not reuse it for other rows.
     */
    public void bindVideoAdstoViewHolder(RecyclerView.ViewHolder holder) {
        final View adViewlayout = mDisplayAd.getView();
        if (adViewlayout != null) {
            AdsViewHolder av = (AdsViewHolder) holder;
            av.ads_item_container.removeAllViews();
            // The old parent is cast to FrameLayout, so the ad view must only ever have been added
            // to a FrameLayout such as ads_item_container.
            FrameLayout view = (FrameLayout) adViewlayout.getParent();
            LayoutParams params = new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;

            if (view == null) {
                av.ads_item_container.addView(adViewlayout, params);
            } else {
                view.removeAllViews();
                av.ads_item_container.addView(adViewlayout, params);
            }
            if (fragment.isVisibleToUser) {
                mDisplayAd.play();
            } else {
                mDisplayAd.stop();
            }
        }
        holder.setIsRecyclable(false);
    }
}
