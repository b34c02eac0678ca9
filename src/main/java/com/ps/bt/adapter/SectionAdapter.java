/*
 * Backs a RecyclerView that mixes section articles with banner ads, an optional video ad and an
 * optional Outbrain recommendation. The constructor keeps the article list and loads fonts.
 * insertAds then rebuilds fullList from the articles through BTUtil.insertAds, and insertOutBrain
 * slots a recommendation in at index 5, so insertOutBrain must come after insertAds.
 * getItemViewType picks a row type from the position and the element's class, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder fills it. Taps on article rows go to
 * gotoArticleDetail, which stores the plain article list in DataHub and starts the detail screen.
 */
package com.ps.bt.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.intowow.sdk.Ad;
import com.intowow.sdk.AdError;
import com.intowow.sdk.AdListener;
import com.intowow.sdk.DisplayAd;
import com.outbrain.OBSDK.Entities.OBRecommendation;
import com.outbrain.OBSDK.Outbrain;
import com.ps.bt.R;
import com.ps.bt.activities.ArticleDetailActivity;
import com.ps.bt.activities.SingleArticleDetailActivity;
import com.ps.bt.fragment.SectionFragment;
import com.ps.bt.model.gson.article.Article;
import com.ps.bt.model.gson.article.ArticleDetail;
import com.ps.bt.request.DataHub;
import com.ps.bt.util.BTUtil;
import com.ps.bt.util.ImageFactory;

import ralranor.module.versioncheck.VersionCheck;

import java.util.ArrayList;

public class SectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    /**
     * The article list as given, without ads. BTUtil.insertAds mixes ads into it and
     * gotoArticleDetail hands it to DataHub, so its indexes count articles only.
     */
    private ArrayList<Article> article;
    /**
     * The rows actually shown: Article, PublisherAdView, OBRecommendation and a plain placeholder
     * View. Every position the adapter receives indexes this list.
     */
    private ArrayList<Object> fullList;
    private int lastPosition = -1;
    private String urlKey= null;
    private String sectionKeyword= null;
    private String defaultImage = "";
    private String subSection = "";
    private int sectionId = 0;
    /**
     * Only the length is read in this class, as the ad count passed to BTUtil.insertAds.
     */
    public int[] posAdmob = null;
    private OBRecommendation obRecommendation;
    /**
     * Index used by insertOutBrain. ArrayList.add shifts the row already there, and every later
     * row, down one.
     */
    public static final int OBPosition = 5;
    private Typeface openSans_SemiBold = null;
    private Typeface openSans_Regular = null;
    private Typeface serif_SemiBold = null;
    /**
     * Created on the first bind of the video ad row and reused by later binds. resetDisplayAd sets
     * it back to null so the next bind creates a new one.
     */
    public com.intowow.sdk.DisplayAd mDisplayAd = null;
    /**
     * Index of the video ad row. getItemViewType reports type 4 here only while the placeholder
     * View that insertAds put here holds it.
     */
    public static final int VIDEO_AD_POSITION = 2;

    /**
     * Read in bindVideoAdstoViewHolder to choose between play and stop, so it must be non-null
     * before a video ad row is bound.
     */
    public SectionFragment fragment = null;

    /**
     * Fonts are loaded once here and reused by every bind. fullList starts empty, so the list
     * shows nothing until insertAds or setFullList fills it.
     */
    public SectionAdapter(Activity act, ArrayList<Article> art, String url, String section, String image, String subSection,int sectionId, SectionFragment fragment){

        this.activity = act;
        this.article = art;
        this.urlKey = url;
        this.sectionKeyword = section;
        this.defaultImage = image;
        this.subSection = subSection;
        this.sectionId = sectionId;
        fullList = new ArrayList<Object>();
        // Sizes posAdmob from the remote headline count before any insertAds call reads its
        // length.
        initAdmobPosition();

        openSans_SemiBold = BTUtil.getFont(activity, "fonts/OpenSans-Semibold.ttf");
        openSans_Regular = BTUtil.getFont(activity, "fonts/OpenSans-Regular.ttf");
        serif_SemiBold = BTUtil.getFont(activity, "fonts/SourceSerifPro-Semibold.otf");

        this.fragment = fragment;
    }

    /**
     * fullList needs at least five rows, or ArrayList.add throws IndexOutOfBoundsException. The
     * recommendation is also kept in a field because onBindViewHolder reads it from there, not
     * from the list.
     */
    public void insertOutBrain(OBRecommendation recommendation){
        obRecommendation = recommendation;
        fullList.add(OBPosition, obRecommendation);
    }

    public void initAdmobPosition(){
        // With a count of 3 the array becomes {0, 1, 2}. A count of 0 gives an empty array, so
        // insertAds then passes 0 as the ad count.
        posAdmob = new int[VersionCheck.getInstance().getInheadlinecount()];

        for(int i = 0; i < posAdmob.length; i ++){
            posAdmob[i] = i;
        }
    }

    public void insertAds(int page){

        // Replaces fullList outright, dropping any earlier rows, including an Outbrain item.
        fullList = BTUtil.insertAds(page, posAdmob.length, article, sectionKeyword);
        // The placeholder View only marks the video slot. With rows A, B, C it goes in at index 2
        // and gives A, B, View, C.
        if(fullList.size() > 2 && VersionCheck.getInstance().getListingVideoAdsFlag() == 1){
            fullList.add(VIDEO_AD_POSITION, new View(activity));
        }
    }

    @Override
    public int getItemViewType(int position)
    {
        // Type codes: 0 is the top article row, 1 a plain article, 2 a banner ad, 3 Outbrain and 4
        // the video ad. Position 0 is type 0 whatever it holds, and binding casts it to Article,
        // so element 0 must be an Article.
        int type = 1;

        if(position == 0){
            type = 0;
        }else if(fullList.get(position) instanceof PublisherAdView){
            // This test runs before the placeholder test because PublisherAdView is itself a View.
            // In the other order, a banner at index 2 would be typed 4.
            type = 2;
        }else if(fullList.get(position) instanceof OBRecommendation){
            type = 3;
        }

        else if(position == VIDEO_AD_POSITION && fullList.get(position) instanceof View)
            type = 4;

        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = null;
        RecyclerView.ViewHolder viewHolder;

        // Banner (2) and video (4) rows both use the ads layout and AdsViewHolder, since both only
        // need an empty container to attach a view into.
        if(i == 0){
            itemView = LayoutInflater.from(activity).inflate(R.layout.section_s_item, viewGroup, false);
            viewHolder = new SpecialSectionViewHolder(itemView);
        }else if(i == 2 || i == 4){
            itemView = LayoutInflater.from(activity).inflate(R.layout.ads_list_item_layout, viewGroup, false);
            viewHolder = new AdsViewHolder(itemView);
        }
        else if(i == 3){
            itemView = LayoutInflater.from(activity).inflate(R.layout.ob_item, viewGroup, false);
            viewHolder = new OBViewHolder(itemView);
        }else{

            // Section ids 500, 507 and 501 use section_item_2, and the bind step shows tv_section
            // for them. Other ids use section_item.
            if(sectionId == 500 || sectionId == 507 || sectionId == 501){
                itemView = LayoutInflater.from(activity).inflate(R.layout.section_item_2, viewGroup, false);
                viewHolder = new SectionViewHolder(itemView);
            }else{
                itemView = LayoutInflater.from(activity).inflate(R.layout.section_item, viewGroup, false);
                viewHolder = new SectionViewHolder(itemView);
            }

        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ArticleDetail articleDetail = null;

        String thumbnail = "";
        String thumbnail_small= "";
        String title= "";
        String desc= "";
        String date= "";
        String time= "";
        String primarySection = "";
        boolean hasPhoto = true;

        // Article data is read only for types 0 and 1. Ad and Outbrain rows skip this block, so
        // articleDetail stays null and hasPhoto stays true for them.
        if(holder.getItemViewType() != 2 && holder.getItemViewType() != 3 && holder.getItemViewType() != 4){

            articleDetail = ((Article)getItem(position)).getArticleDetail();

            title = articleDetail.getHeadline();

            String[] datetime = BTUtil.splitDate(articleDetail.getPublicationDate());

            date = BTUtil.getFormattedDateTime(datetime, false);
            // The second element of splitDate's result is the part passed to getFormattedTime.
            time = BTUtil.getFormattedTime(datetime[1]);

            if(sectionId == 500 || sectionId == 507 || sectionId == 501){

                // For 500 and 507 the label is the last section of the first section list, so
                // sections [Markets, Stocks] give Stocks. An empty inner list leaves the label
                // empty.
                if((sectionId == 500 || sectionId == 507) && articleDetail.getArticleSectionList().size() > 0){

                    int size = articleDetail.getArticleSectionList().get(0).getSections().size();

                    if(size > 0){
                        primarySection = articleDetail.getArticleSectionList().get(0).getSections().get(size - 1).getName();
                    }

                }else{

                    // Reached for 501, and for 500 or 507 when the article has no section lists,
                    // in which case the loop does not run and the label stays empty. A section
                    // with code 9 or the name Top Stories wins. Until then, each non-matching
                    // section sets the label to the last section of the first list, so a full pass
                    // with no match ends with that fallback.
                    sectionLoop:
                    for(int i = 0; i < articleDetail.getArticleSectionList().size(); i ++){

                        for(int j = 0; j < articleDetail.getArticleSectionList().get(i).getSections().size(); j ++){

                            // Integer.parseInt throws NumberFormatException on a code that is not
                            // numeric, which ends the whole bind.
                            int code = Integer.parseInt(articleDetail.getArticleSectionList().get(i).getSections().get(j).getCode());
                            String name = articleDetail.getArticleSectionList().get(i).getSections().get(j).getName();

                            if(code == 9 || name.equalsIgnoreCase("Top Stories")){

                                primarySection = name;

                                break sectionLoop;

                            }else{

                                int size = articleDetail.getArticleSectionList().get(0).getSections().size();

                                if(size > 0){
                                    primarySection = articleDetail.getArticleSectionList().get(0).getSections().get(size - 1).getName();
                                }

                            }

                        }

                        // The labelled break above leaves both loops once a match is found;
                        // this check also stops the outer loop on a "Top Stories" label.
                        if(primarySection.equalsIgnoreCase("Top Stories"))
                            break;
                    }

                }
            }

            if(articleDetail.getPhotoGallery().size() > 0){

                hasPhoto = true;

                thumbnail = "";
                thumbnail_small = "";

                // Only the first gallery is scanned, for the article_img path used by the top row
                // and the thumbnail_retina path used by plain rows. The loop stops once both have
                // been found.
                for(int i = 0; i < articleDetail.getPhotoGallery().get(0).getArticlePhotos().size() && (thumbnail.equals("") || thumbnail_small.equals("")); i ++){
                    if(articleDetail.getPhotoGallery().get(0).getArticlePhotos().get(i).getName().equals("article_img"))
                        thumbnail = articleDetail.getPhotoGallery().get(0).getArticlePhotos().get(i).getPath();
                    else if(articleDetail.getPhotoGallery().get(0).getArticlePhotos().get(i).getName().equals("thumbnail_retina"))
                        thumbnail_small = articleDetail.getPhotoGallery().get(0).getArticlePhotos().get(i).getPath();
                }

            }else{
                // Without a gallery the row shows the teaser text in place of an image.
                hasPhoto = false;
                desc = articleDetail.getTeaser();
            }

        }

        // Captured by the DisplayAd listener below, so the holder can be bound once the ad loads.
        final RecyclerView.ViewHolder holdr = holder;

        if(holder.getItemViewType() == 0){

            final SpecialSectionViewHolder v = (SpecialSectionViewHolder)holder;

            v.tv_title.setTypeface(serif_SemiBold);

            v.tv_date.setTypeface(openSans_SemiBold);
            v.tv_time.setTypeface(openSans_SemiBold);

            if(sectionId == 500 || sectionId == 507 || sectionId == 501){
                v.tv_section.setVisibility(View.VISIBLE);
                v.tv_section.setTypeface(openSans_SemiBold);
                v.tv_section.setText(primarySection);
            }else{
                v.tv_section.setVisibility(View.GONE);
            }

            v.tv_title.setText(title);

            v.tv_date.setText(date);
            v.tv_time.setText(time);
            // The transition name is the document id, the same shared-element name
            // gotoArticleDetail passes to makeSceneTransitionAnimation.
            ViewCompat.setTransitionName(v.iv_thumbnail, articleDetail.getDocumentId());

            if(hasPhoto){
                Glide.with(activity).load(thumbnail).into(v.iv_thumbnail);
            }else{
                v.iv_thumbnail.setScaleType(ImageView.ScaleType.FIT_XY);
                ImageFactory.with(activity).showImage(defaultImage, v.iv_thumbnail, "section_default");
            }

            v.section_s_item_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the position captured at bind time. gotoArticleDetail does nothing
                    // unless the row at that index holds an Article.
                    gotoArticleDetail(position, v.iv_thumbnail);
                }
            });

        }else if(holder.getItemViewType() == 2 || holder.getItemViewType() == 4) {

            if(holder.getItemViewType() == 2){

                // The list is read here on the UI thread, and the view work is posted back to it.
                // The row is skipped if the holder no longer shows this ad by the time that runs.
                final PublisherAdView adViewlayout = (PublisherAdView)fullList.get(position);
                // The thread does no work beyond posting to the UI thread, so the ad view is
                // attached after this bind has returned.
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                int current = holder.getAdapterPosition();
                                if(current == RecyclerView.NO_POSITION || current >= fullList.size() || fullList.get(current) != adViewlayout)
                                    return;

                                AdsViewHolder av = (AdsViewHolder) holder;

                                // Clears any ad view that an earlier bind left in this recycled
                                // container.
                                av.ads_item_container.removeAllViews();

                                // A view can have only one parent, so a container still holding
                                // this ad view, such as an earlier holder's, is emptied before the
                                // view is re-added.
                                FrameLayout view = (FrameLayout) adViewlayout.getParent();
                                FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(
                                        FrameLayout.LayoutParams.MATCH_PARENT,
                                        FrameLayout.LayoutParams.WRAP_CONTENT
                                );
                                p.gravity = Gravity.CENTER;

                                if (view == null)
                                    av.ads_item_container.addView(adViewlayout, p);
                                else {
                                    view.removeAllViews();
                                    av.ads_item_container.addView(adViewlayout, p);
                                }
                            }
                        });

                    }
                }).start();

            }else{

                // Only one DisplayAd exists per adapter. The first bind creates and loads it and
                // binds the holder from onAdLoaded, while later binds attach the existing ad
                // directly.
                if(mDisplayAd == null){

                    mDisplayAd = new DisplayAd(activity, "STREAM");
                    mDisplayAd.setAutoplay(false);
                    mDisplayAd.setAdListener(new com.intowow.sdk.AdListener() {
                        @Override
                        public void onError(Ad ad, AdError adError) {
                            // Compares against the current field, so callbacks from an ad already
                            // replaced through resetDisplayAd are ignored.
                            if(mDisplayAd == ad)
                                resetDisplayAd();
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            if(mDisplayAd == ad)
                                bindVideoAdstoViewHolder(holdr);
                        }

                        @Override
                        public void onAdClicked(Ad ad) {

                        }

                        @Override
                        public void onAdMute(Ad ad) {

                        }

                        @Override
                        public void onAdUnmute(Ad ad) {

                        }

                        @Override
                        public void onVideoStart(Ad ad) {

                        }

                        @Override
                        public void onVideoProgress(Ad ad, int i, int i1) {

                        }

                        @Override
                        public void onVideoEnd(Ad ad) {

                        }

                        @Override
                        public void onAdImpression(Ad ad) {

                        }
                    });
                    mDisplayAd.loadAd();


                }else{
                    // If the ad has no view yet, bindVideoAdstoViewHolder attaches nothing and
                    // only marks the holder non-recyclable.
                    bindVideoAdstoViewHolder(holdr);
                }

            }

        }else if(holder.getItemViewType() == 3){

            final OBViewHolder obv = (OBViewHolder) holder;

            String obPhoto = obRecommendation.getThumbnail().getUrl();
            String obTitle = obRecommendation.getContent();
            // Paid items show their own source name, and organic ones show a fixed site name.
            String obSource = obRecommendation.isPaid()?obRecommendation.getSourceName():"The Business Times";

            obv.tv_title.setTypeface(serif_SemiBold);
            obv.tv_source.setTypeface(openSans_Regular);
            obv.tv_ob.setTypeface(openSans_Regular);
            // Only the later settings take effect: the source ends up visible and the title is
            // capped at two lines.
            obv.tv_source.setVisibility(View.GONE);
            obv.tv_title.setMaxLines(4);

            obv.tv_source.setVisibility(View.VISIBLE);
            obv.tv_source.setText(obSource);
            obv.tv_title.setMaxLines(2);

            obv.tv_title.setText(obTitle);

            // hasPhoto is not changed on this path, so the thumbnail is always shown here.
            if(hasPhoto){
                obv.iv_thumbnail.setVisibility(View.VISIBLE);
                Glide.with(activity).load(obPhoto).into(obv.iv_thumbnail);
            }else{
                obv.iv_thumbnail.setVisibility(View.GONE);
            }

            obv.outbrainBranding.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("http://www.outbrain.com/what-is/default/en-mobile"));
                    activity.startActivity(intent);

                }
            });

            obv.section_item_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // Paid recommendations open their URL in whatever app handles it. Organic ones
                    // register the click with Outbrain and open the returned article URL in
                    // SingleArticleDetailActivity.
                    if(obRecommendation.isPaid()){

                        String Url = obRecommendation.getUrl();

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(Url));
                        activity.startActivity(intent);

                    }else{

                        String singleArticleUrl = Outbrain.getOriginalContentURLAndRegisterClick(obRecommendation);

                        Intent intent = new Intent(activity, SingleArticleDetailActivity.class);
                        intent.putExtra(BTUtil.KEY_SINGLE_ARTICLE_URL, singleArticleUrl);
                        activity.startActivity(intent);

                    }
                }
            });

        }else{

            final SectionViewHolder sv = (SectionViewHolder)holder;

            sv.tv_title.setTypeface(serif_SemiBold);
            sv.tv_desc.setTypeface(openSans_Regular);

            sv.tv_date.setTypeface(openSans_SemiBold);
            sv.tv_time.setTypeface(openSans_SemiBold);

            ViewCompat.setTransitionName(sv.iv_thumbnail, articleDetail.getDocumentId());

            if(hasPhoto){
                sv.tv_desc.setVisibility(View.GONE);
                // With a thumbnail the teaser is hidden and the title gets up to four lines.
                // Without one the teaser shows and the title is cut to two.
                sv.tv_title.setMaxLines(4);

                sv.iv_thumbnail.setVisibility(View.VISIBLE);
                Glide.with(activity).load(thumbnail_small).into(sv.iv_thumbnail);
            }else{
                sv.tv_desc.setVisibility(View.VISIBLE);
                sv.tv_desc.setText(desc);
                sv.tv_title.setMaxLines(2);

                sv.iv_thumbnail.setVisibility(View.GONE);
            }

            sv.tv_title.setText(title);

            sv.tv_date.setText(date);
            sv.tv_time.setText(time);

            if(sectionId == 500 || sectionId == 507 || sectionId == 501){

                sv.tv_section.setVisibility(View.VISIBLE);
                sv.tv_section.setTypeface(openSans_SemiBold);
                sv.tv_section.setText(primarySection);

                // For these ids the teaser stays hidden, even for articles without a photo.
                sv.tv_desc.setVisibility(View.GONE);

            }else{

                sv.tv_section.setVisibility(View.GONE);

            }

            sv.section_item_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    gotoArticleDetail(position, sv.iv_thumbnail);
                }
            });

        }

    }

    @Override
    public int getItemCount() {
        // Both null and empty give zero rows.
        if(fullList == null || fullList.size() == 0){
            return 0;
        }else {
            return fullList.size();
        }
    }

    /**
     * Empties the rows in place. The article field and any DisplayAd are kept.
     */
    public void clearFullList(){
        fullList.clear();
    }

    public void setFullList(ArrayList<Article> list){
        // Appends articles with no ads. It keeps earlier rows and does not change the article
        // field that gotoArticleDetail hands to DataHub.
        fullList.addAll(list);
    }

    /**
     * Returns the raw row at an index of fullList, ad and Outbrain rows included.
     */
    public Object getItem(int id) { return fullList.get(id); }

    /**
     * Holds the top row's views from section_s_item. Its container is looked up by the same id as
     * in the plain row layouts.
     */
    public static class SpecialSectionViewHolder extends RecyclerView.ViewHolder{

        RelativeLayout section_s_item_container;

        TextView tv_section;
        TextView tv_title;
        TextView tv_date;
        TextView tv_time;

        ImageView iv_thumbnail;

        public SpecialSectionViewHolder(View itemView) {
            super(itemView);

            section_s_item_container = (RelativeLayout)itemView.findViewById(R.id.section_item_container);
            tv_section = (TextView)itemView.findViewById(R.id.tv_section);
            tv_title = (TextView)itemView.findViewById(R.id.tv_title);

            tv_date = (TextView)itemView.findViewById(R.id.tv_date);
            tv_time = (TextView)itemView.findViewById(R.id.tv_time);

            iv_thumbnail = (ImageView)itemView.findViewById(R.id.iv_thumbnail);

        }

    }

    /**
     * Used for plain rows from both section_item and section_item_2, so both layouts need these
     * ids or the bind step gets null views.
     */
    public static class SectionViewHolder extends RecyclerView.ViewHolder{

        RelativeLayout section_item_container;

        TextView tv_section;
        TextView tv_title;
        TextView tv_desc;
        TextView tv_date;
        TextView tv_time;

        ImageView iv_thumbnail;

        public SectionViewHolder(View itemView) {
            super(itemView);

            section_item_container = (RelativeLayout)itemView.findViewById(R.id.section_item_container);
            tv_section = (TextView)itemView.findViewById(R.id.tv_section);
            tv_title = (TextView)itemView.findViewById(R.id.tv_title);
            tv_desc = (TextView)itemView.findViewById(R.id.tv_desc);

            tv_date = (TextView)itemView.findViewById(R.id.tv_date);
            tv_time = (TextView)itemView.findViewById(R.id.tv_time);

            iv_thumbnail = (ImageView)itemView.findViewById(R.id.iv_thumbnail);

        }
    }

    /**
     * Used by both banner and video ad rows. Ad views are added to and removed from its
     * FrameLayout at bind time.
     */
    public static class AdsViewHolder extends RecyclerView.ViewHolder{

        FrameLayout ads_item_container;

        public AdsViewHolder(View itemView) {
            super(itemView);

            ads_item_container = (FrameLayout)itemView.findViewById(R.id.ads_item_container);
        }

    }

    /**
     * Holds the Outbrain row's views, including the branding area whose tap opens an information
     * page.
     */
    public static class OBViewHolder extends RecyclerView.ViewHolder{

        RelativeLayout section_item_container;
        LinearLayout outbrainBranding;

        TextView tv_title;
        TextView tv_source;
        TextView tv_ob;

        ImageView iv_thumbnail;

        public OBViewHolder(View itemView) {
            super(itemView);

            section_item_container = (RelativeLayout)itemView.findViewById(R.id.section_item_container);
            outbrainBranding = (LinearLayout)itemView.findViewById(R.id.outbrain_branding);
            tv_title = (TextView)itemView.findViewById(R.id.tv_title);
            tv_source = (TextView)itemView.findViewById(R.id.tv_source);
            tv_ob = (TextView)itemView.findViewById(R.id.tv_ob);

            iv_thumbnail = (ImageView)itemView.findViewById(R.id.iv_thumbnail);
        }
    }

    /**
     * Ad and Outbrain rows are ignored. INITIAL_PAGE is the article's index, ad and Outbrain rows
     * not counted, as in the list handed to DataHub.
     */
    public void gotoArticleDetail(int position, ImageView imageView){

        if(getItem(position) instanceof Article) {

            ArticleDetail articleDetail = ((Article) getItem(position)).getArticleDetail();

            Intent intent = new Intent(activity, ArticleDetailActivity.class);
            intent.putExtra("FEED_URL", urlKey);
            intent.putExtra("ARTICLE_ID", articleDetail.getDocumentId());
            intent.putExtra("SECTION_NAME", sectionKeyword);
            int page = 0;
            // Counts the Article rows before position. Rows Article, Ad, Article, Article with
            // position 3 give page 2.
            for (int k = 0; k < position; k++) {
                if (getItem(k) instanceof Article) {
                    page++;
                }
            }
            intent.putExtra("INITIAL_PAGE", page);
            intent.putExtra("DETAIL_VIEW", "PARALLAX_FRAGMENT");
            intent.putExtra("MAIN_SECTION_NAME", subSection);

            // The plain article list is stored in DataHub, matching INITIAL_PAGE's article-only
            // indexing.
            DataHub.getInstance().setArticleList(article);

            // The shared-element transition is used only when the article has a gallery, which is
            // the case where its row loaded an image into the view.
            if(articleDetail.getPhotoGallery().size() > 0) {
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, imageView, articleDetail.getDocumentId());
                ActivityCompat.startActivity(activity, intent, options.toBundle());
            }else{
                activity.startActivity(intent);
            }

        }
    }

    public com.intowow.sdk.DisplayAd getDisplayAd() {
        return mDisplayAd;
    }

    /**
     * Destroys and drops the shared ad so the next video row bind creates and loads a new one.
     * mDisplayAd must be non-null when this is called.
     */
    public void resetDisplayAd(){
        mDisplayAd.destroy();
        mDisplayAd = null;
    }

    public void bindVideoAdstoViewHolder(RecyclerView.ViewHolder holder){

        // Moves the ad's view into this holder, then plays or stops the ad according to whether
        // the fragment is visible to the user.
        View adViewlayout = mDisplayAd.getView();

        if (adViewlayout != null) {

            AdsViewHolder av = (AdsViewHolder) holder;

            av.ads_item_container.removeAllViews();

            FrameLayout view = (FrameLayout) adViewlayout.getParent();
            FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
            );
            p.gravity = Gravity.CENTER;

            if (view == null)
                av.ads_item_container.addView(adViewlayout, p);
            else {
                view.removeAllViews();
                av.ads_item_container.addView(adViewlayout, p);
            }

            if(fragment.isVisibleToUser)
                mDisplayAd.play();
            else
                mDisplayAd.stop();
        }

        // Runs even when there was no ad view. It keeps RecyclerView from handing this holder,
        // with the ad inside it, to another row.
        holder.setIsRecyclable(false);

    }
}
