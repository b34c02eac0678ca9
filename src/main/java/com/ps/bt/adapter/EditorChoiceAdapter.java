/*
 * Drives a RecyclerView list that mixes article rows with ad rows, all drawn from one mixed list,
 * mFullList, of Article objects, PublisherAdView banners and an optional placeholder View at index
 * 2 that marks a video ad slot. getItemViewType picks each row's kind from the runtime type of its
 * entry, and onBindViewHolder fills it. The constructor leaves mFullList empty, so insertAds, or
 * clearFullList then setFullList, must run before rows can appear. Tapping an article opens the
 * detail screen with the plain article list handed over through DataHub. The video slot shares one
 * lazily created DisplayAd across binds until resetDisplayAd destroys it.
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
import com.ps.bt.fragment.EditorChoiceFragment;
import com.ps.bt.model.gson.article.Article;
import com.ps.bt.model.gson.article.ArticleDetail;
import com.ps.bt.model.gson.article.ArticlePhoto;
import com.ps.bt.model.gson.article.ArticleSection;
import com.ps.bt.model.gson.article.ArticleSectionList;
import com.ps.bt.model.gson.article.PhotoGallery;
import com.ps.bt.request.DataHub;
import com.ps.bt.util.BTUtil;
import com.ps.bt.util.ImageFactory;

import ralranor.module.versioncheck.VersionCheck;

import java.util.ArrayList;

public class EditorChoiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    /**
     * Plain article list with no ad entries; it is passed to BTUtil.insertAds and to DataHub on
     * click, while the rows themselves come from mFullList.
     */
    private ArrayList<Article> article;
    private int lastPosition = -1;
    private String urlKey = null;
    private String sectionKeyword= null;
    private Typeface openSans_SemiBold = null;
    private Typeface serif_SemiBold = null;
    private String defaultImage = null;
    private String subSection = "";
    /**
     * Single video ad shared by the adapter; null until the video row is first bound, and set back
     * to null by resetDisplayAd.
     */
    public DisplayAd mDisplayAd = null;

    /**
     * Index where insertAds puts the video placeholder; getItemViewType reads a plain View at this
     * index as the video row.
     */
    public static final int VIDEO_AD_POSITION = 2;
    public EditorChoiceFragment fragment = null;
    /**
     * Only its length is used here, as the banner count passed to BTUtil.insertAds.
     */
    public int[] mPosAdmob = null;
    /**
     * Backing list for every row, with Article, PublisherAdView or placeholder View entries.
     */
    private ArrayList<Object> mFullList;

    public EditorChoiceAdapter(Activity context, ArrayList<Article> articles, String urlKey, String sectionKeyword,
                               String defaultImage, String subSection, EditorChoiceFragment fragment) {
        this.activity = context;
        this.article = articles;
        this.urlKey = urlKey;
        this.sectionKeyword = sectionKeyword;
        // Fonts are loaded once here and reused on every bind.
        this.openSans_SemiBold = BTUtil.getFont(this.activity,"fonts/OpenSans-Semibold.ttf");
        this.serif_SemiBold=  BTUtil.getFont(this.activity,"fonts/SourceSerifPro-Semibold.otf");
        this.defaultImage = defaultImage;
        this.subSection = subSection;
        this.mFullList = new ArrayList<>();
        this.fragment = fragment;
        initAdmobPosition();
    }

    @Override
    public int getItemViewType(int position) {
        // The banner check must come first because a PublisherAdView is also a View: a banner at
        // index 2 stays ADMOB_VIEW_TYPE (2), and only a non-banner View at index 2 becomes
        // VIDEO_AD_ITEM_TYPE (4). Every other entry is an article row, type 1.
        if(mFullList.get(position) instanceof PublisherAdView) {
            return AdsViewHolder.ADMOB_VIEW_TYPE;
        } else if (position == VIDEO_AD_POSITION && mFullList.get(position) instanceof View) {
            return AdsViewHolder.VIDEO_AD_ITEM_TYPE;
        }
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View v = null;
        RecyclerView.ViewHolder holder = null;

        // Both ad kinds share one layout whose FrameLayout receives the ad view at bind time.
        if (type == AdsViewHolder.ADMOB_VIEW_TYPE || type == AdsViewHolder.VIDEO_AD_ITEM_TYPE) {
            v =  LayoutInflater.from(activity).inflate(R.layout.ads_list_item_layout,viewGroup,false);
            holder = new AdsViewHolder(v);
        } else {
            v =  LayoutInflater.from(activity).inflate(R.layout.editorchoice_item,viewGroup,false);
            holder = new SectionViewHolder(v);
        }
        return holder ;
    }

    public Object getItem(int position) {
        return mFullList.get(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        String photoURL="";
        String articleTitle="";
        String section = "";
        ArticleDetail articleDetail = null;
        String readableDateDay = "";
        String time = "";
        if (holder.getItemViewType() != AdsViewHolder.ADMOB_VIEW_TYPE && holder.getItemViewType() != AdsViewHolder.VIDEO_AD_ITEM_TYPE) {
            Article articleObject = (Article) getItem(position);
            articleDetail = articleObject.getArticleDetail();
            articleTitle = articleDetail.getHeadline();
            String[] stringDateTimeArray = BTUtil.splitDate(articleDetail.getPublicationDate());
            readableDateDay = BTUtil.getFormattedDateTime(stringDateTimeArray, false);
            // Index 1 of the splitDate result is taken as the time part.
            time= BTUtil.getFormattedTime(stringDateTimeArray[1]);

            if (articleDetail.getPhotoGallery().size() > 0) {
                // Takes the path of the first photo named "article_img" in the first gallery; if
                // none matches, photoURL stays empty and the default image is used below.
                for (int j = 0; j < articleDetail.getPhotoGallery().get(0).getArticlePhotos().size(); j++) {
                    if (articleDetail.getPhotoGallery().get(0).getArticlePhotos().get(j).getName().equals("article_img")) {
                        photoURL = articleDetail.getPhotoGallery().get(0).getArticlePhotos().get(j).getPath();
                        break;
                    }
                }
            } else {
                articleDetail.getTeaser();
            }
        }
        if (holder.getItemViewType() != AdsViewHolder.ADMOB_VIEW_TYPE && holder.getItemViewType() != AdsViewHolder.VIDEO_AD_ITEM_TYPE) {
            // The section label is the last section of the first section list, left empty when
            // either list is empty.
            if (articleDetail.getArticleSectionList().size() > 0) {
                int noOfArrSecList = articleDetail.getArticleSectionList().get(0).getSections().size();
                if (noOfArrSecList > 0)
                    section = articleDetail.getArticleSectionList().get(0).getSections().get(noOfArrSecList - 1).getName();
            }
        }

        if (holder.getItemViewType() != AdsViewHolder.ADMOB_VIEW_TYPE && holder.getItemViewType() != AdsViewHolder.VIDEO_AD_ITEM_TYPE) {
            final SectionViewHolder sv = (SectionViewHolder) holder;
            sv.tv_title.setTypeface(serif_SemiBold);
            sv.tv_section_name.setTypeface(openSans_SemiBold);
            sv.tv_date.setTypeface(openSans_SemiBold);
            sv.tv_time.setTypeface(openSans_SemiBold);
            sv.tv_title.setText(articleTitle);
            sv.tv_section_name.setText(section);
            sv.tv_date.setText(readableDateDay);
            sv.tv_time.setText(time);
            // Uses the document id as the transition name, matching the name gotoArticleDetail
            // passes to the scene transition, so the thumbnail can animate into the detail screen.
            ViewCompat.setTransitionName(sv.iv_thumbnail, articleDetail.getDocumentId());

            if (photoURL.equals("")) {
                ImageFactory.with(activity).showImage(defaultImage, sv.iv_thumbnail, "section_default");
            } else {
                Glide.with(activity).load(photoURL).into(sv.iv_thumbnail);
            }

            sv.section_item_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is captured when the row is bound, and gotoArticleDetail maps it
                    // back to an article index.
                    gotoArticleDetail(position, sv.iv_thumbnail);
                }
            });
        } else if(holder.getItemViewType() == AdsViewHolder.ADMOB_VIEW_TYPE) {
            final AdsViewHolder adViewHolder = (AdsViewHolder) holder;
            // The list entry is read here on the UI thread. All view changes are posted back to the
            // UI thread, because views may only be touched there.
            final PublisherAdView adViewlayout = (PublisherAdView) mFullList.get(position);
            Thread adThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adViewHolder.ads_item_container.removeAllViews();
                            // An ad view can have only one parent, so its previous FrameLayout is
                            // cleared before the view is added to this holder's container.
                            FrameLayout view = (FrameLayout) adViewlayout.getParent();
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                    FrameLayout.LayoutParams.MATCH_PARENT,
                                    FrameLayout.LayoutParams.WRAP_CONTENT);
                            params.gravity = Gravity.CENTER ;
                            if (view == null) {
                                adViewHolder.ads_item_container.addView(adViewlayout, params);
                            } else {
                                view.removeAllViews();
                                adViewHolder.ads_item_container.addView(adViewlayout, params);
                            }
                        }
                    });
                }
            });
            adThread.start();
        } else {
            // The first bind of the video row creates and loads the ad, and the view is attached
            // later in onAdLoaded; later binds reuse the existing ad and attach it at once.
            if (mDisplayAd == null) {
                mDisplayAd = new DisplayAd(activity, "STREAM");
                mDisplayAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Ignores callbacks from an ad that has since been replaced; the holder
                        // used is the one from the bind that created the ad.
                        if (mDisplayAd == ad) {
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

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Destroys and clears the failed ad, so the next bind of the video row
                        // creates and loads a new one.
                        if (mDisplayAd == ad) {
                            resetDisplayAd();
                        }
                    }
                });
                mDisplayAd.loadAd();
            } else {
                bindVideoAdstoViewHolder(holder);
            }
        }
    }

    @Override
    public int getItemCount() {
        if (mFullList != null && mFullList.size() != 0)
            return mFullList.size();
        return 0;
    }

    /**
     * Ignores ad rows. The starting page counts only Article entries before pos: with entries
     * Article, banner, video placeholder, Article, a tap at pos 3 counts just index 0, giving
     * INITIAL_PAGE 1.
     */
    public void gotoArticleDetail(int pos, ImageView iv_thumbnail) {
        if (getItem(pos) instanceof Article) {
            Article articleObject = (Article) getItem(pos);
            ArticleDetail articleDetail = articleObject.getArticleDetail();
            Intent i = new Intent(activity, ArticleDetailActivity.class);
            i.putExtra("FEED_URL", urlKey);
            i.putExtra("ARTICLE_ID", articleDetail.getDocumentId());
            i.putExtra("SECTION_NAME", sectionKeyword);
            // The article's index, ad rows not counted, is passed as the starting page.
            int page = 0;
            for (int k = 0; k < pos; k++) {
                if (getItem(k) instanceof Article) {
                    page++;
                }
            }
            i.putExtra("INITIAL_PAGE", page);
            i.putExtra("DETAIL_VIEW", "PARALLAX_FRAGMENT");
            i.putExtra("MAIN_SECTION_NAME", subSection);
            // The detail screen receives the plain article list, which is why INITIAL_PAGE skips
            // ad rows.
            DataHub.getInstance().setArticleList(article);
            // Runs the shared-element transition only when the article has a gallery; otherwise
            // the activity starts without one.
            if (articleDetail.getPhotoGallery().size() > 0) {
                androidx.core.app.ActivityOptionsCompat options=ActivityOptionsCompat.makeSceneTransitionAnimation(activity,iv_thumbnail,articleDetail.getDocumentId());
                ActivityCompat.startActivity(activity, i, options.toBundle());
            } else {
                activity.startActivity(i);
            }
        }
    }

    /**
     * Sizes the array from VersionCheck's in-headline count and fills it with its own indices, for
     * example a count of 3 gives {0, 1, 2}.
     */
    public void initAdmobPosition() {
        mPosAdmob = new int[VersionCheck.getInstance().getInheadlinecount()];
        for (int i = 0; i < mPosAdmob.length; i++) {
            mPosAdmob[i] = i;
        }
    }

    public void insertAds(int page) {
        // Replaces mFullList with the mixed list BTUtil builds for this page.
        mFullList = BTUtil.insertAds(page, mPosAdmob.length, article, sectionKeyword);
        // The placeholder goes in only when the list has more than two entries and the flag equals
        // 1; with 5 entries, the entries at 2..4 shift to 3..5.
        if (mFullList.size() > 2 && VersionCheck.getInstance().getListingVideoAdsFlag() == 1) {
            mFullList.add(VIDEO_AD_POSITION, new View(activity));
        }
    }

    public void clearFullList() {
        mFullList.clear();
    }

    /**
     * Appends rather than replaces, so call clearFullList first to avoid duplicate rows.
     */
    public void setFullList(ArrayList<Article> list) {
        mFullList.addAll(list);
    }

    public DisplayAd getDisplayAd() {
        return mDisplayAd;
    }

    /**
     * Expects mFullList's video ad to exist; it is called from onError for the current ad.
     */
    public void resetDisplayAd() {
        mDisplayAd.destroy();
        mDisplayAd = null;
    }

    /**
     * Attaches the video ad's view to the holder, then plays the ad if the fragment is visible to
     * the user and stops it otherwise. The holder is marked non-recyclable even when the ad has no
     * view yet, so RecyclerView keeps it rather than reusing it for another row.
     */
    public void bindVideoAdstoViewHolder(RecyclerView.ViewHolder holder) {
        View adViewlayout = mDisplayAd.getView();
        if (adViewlayout != null) {
            AdsViewHolder adViewHolder = (AdsViewHolder) holder;
            adViewHolder.ads_item_container.removeAllViews();
            FrameLayout view = (FrameLayout) adViewlayout.getParent();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER ;
            if (view == null) {
                adViewHolder.ads_item_container.addView(adViewlayout, params);
            } else {
                view.removeAllViews();
                adViewHolder.ads_item_container.addView(adViewlayout, params);
            }
            if (fragment.isVisibleToUser) {
                mDisplayAd.play();
            } else {
                mDisplayAd.stop();
            }
        }
        holder.setIsRecyclable(false);
    }

    /**
     * Looks up the article row's views once per holder so that binds only set text and images.
     */
    public static class SectionViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        TextView tv_date;
        ImageView iv_thumbnail;
        RelativeLayout section_item_container;
        TextView tv_section_name;
        TextView tv_time;


        public SectionViewHolder(View itemView) {
            super(itemView);
            section_item_container = itemView.findViewById(R.id.section_item_container);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_time = itemView.findViewById(R.id.tv_time);
            iv_thumbnail = itemView.findViewById(R.id.iv_thumbnail);
            tv_section_name = itemView.findViewById(R.id.tv_section_name);

        }
    }

    /**
     * Holds the container for banner and video ads; its type constants differ from each other and
     * from the article type 1 returned by getItemViewType.
     */
    public static class AdsViewHolder extends RecyclerView.ViewHolder {

        private FrameLayout ads_item_container;
        public static final int ADMOB_VIEW_TYPE = 2;
        public static final int VIDEO_AD_ITEM_TYPE = 4;

        public AdsViewHolder(View itemView) {
            super(itemView);
            ads_item_container = (FrameLayout) itemView.findViewById(R.id.ads_item_container);
        }
    }
}
