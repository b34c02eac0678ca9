/*
 * Supplies ViewPager pages for photo and video entries, each with a caption, and controls a
 * HorizontalListView thumbnail strip supplied by the caller. Photo pages load into a zoomable
 * PhotoView, and the load callbacks hide or show a progress bar. Other entries hide the image and
 * show a play button that reports the entry's video and type to the GalleryModule singleton.
 * Tapping a photo slides the strip out or in. Tapping a caption switches it between full length
 * and a line limit read from a string resource. Pages are added in instantiateItem, removed in
 * destroyItem and keyed by their own view.
 */
package com.selsadex.gallerymodule.adapter;

import android.content.Context;
import android.graphics.Typeface;
import androidx.viewpager.widget.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.meetme.android.horizontallistview.HorizontalListView;
import com.selsadex.gallerymodule.GalleryModule;
import com.selsadex.gallerymodule.R;
import com.selsadex.gallerymodule.model.GalleryModel;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class FullScreenCaptionThumbnailAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<GalleryModel> photo;
    private RequestQueue rq;
    private static RequestQueue sharedRq;
    /**
     * Holds only the page built most recently; each instantiateItem call replaces it.
     */
    private View view;
    /**
     * This single flag is shared by every page, and each call to instantiateItem resets it to
     * true. Each caption keeps its own toggle state in instantiateItem, so pages do not
     * affect one another.
     */
    private boolean showMore = true;
    /**
     * The strip belongs to the caller; this adapter only animates it and changes its visibility.
     */
    private HorizontalListView hl;

    public FullScreenCaptionThumbnailAdapter(Context context, ArrayList<GalleryModel> photo, HorizontalListView hlist) {
        this.context = context;
        this.photo = photo;
        hl = hlist;
        // rq is always null in a new instance, so this branch always runs. The static sharedRq is
        // built once from the application context and then reused.
        if (rq == null) {
            if (sharedRq == null) {
                sharedRq = Volley.newRequestQueue(this.context.getApplicationContext());
            }
            rq = sharedRq;
        }
    }


    @Override
    public int getCount() {
        return photo.size();
    }


    /**
     * Returns the stored entry itself. Positions outside 0..getCount()-1 make ArrayList throw
     * IndexOutOfBoundsException.
     */
    public GalleryModel getItem(int position){
        return photo.get(position);
    }

    @Override
    public View instantiateItem(final ViewGroup container, final int position) {
        LayoutInflater inflater= (LayoutInflater)container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int resId = R.layout.photoview_caption_item;
        // A null root drops the layout's root layout_ attributes; the size comes from the addView
        // call at the end.
        view = inflater.inflate(resId, null);

        PhotoView photoView = (PhotoView) view.findViewById(R.id.photoView);
        // Starts with the visibility set in the layout. The callbacks below hide it once the image
        // arrives and show it again if the load fails.
        final ProgressBar pb_loading = (ProgressBar) view.findViewById(R.id.progressBar);

        if(photo.get(position).isPhoto()) {
            // No placeholder is set in this branch; the progress bar is the only loading feedback.
            if(GalleryModule.getInstance().getImageLibrary() == GalleryModule.IMAGE_LIBRARY.PICASSO) {
                Picasso.with(container.getContext())
                        .load(photo.get(position).getPath())
                        .into(photoView, new Callback() {
                                    @Override
                                    public void onSuccess() {
                                        pb_loading.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onError() {
                                        pb_loading.setVisibility(View.VISIBLE);
                                    }
                                }
                        );
            } else {
                Glide.with(container.getContext())
                        .load(photo.get(position).getPath())
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                pb_loading.setVisibility(View.VISIBLE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                pb_loading.setVisibility(View.GONE);
                                return false;
                            }
                        })
                        .into(photoView);
            }
        } else {
            // Any entry for which isPhoto is false is treated as a video: the image is hidden, and
            // the layout's play button becomes the page's control.
            photoView.setVisibility(View.GONE);

            ImageButton btn_play_video = (ImageButton) view.findViewById(R.id.btn_play_video);
            btn_play_video.setVisibility(View.VISIBLE);
            btn_play_video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is final and captured, so the click always reports the entry this
                    // page was built for, whichever page is current.
                    GalleryModule.getInstance().userTapVideo(photo.get(position).getVideo(), photo.get(position).getType());
                }
            });
        }

        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                if(photo.get(position).isPhoto()) {
                    Animation slideup = AnimationUtils.loadAnimation(context, R.anim.slide_up);
                    Animation slidedown = AnimationUtils.loadAnimation(context, R.anim.slide_down);

                    // isShown is false when the strip or any ancestor is not visible, so in that
                    // case a tap takes the show branch. INVISIBLE keeps the strip's space in the
                    // layout, so the pager does not jump when it hides.
                    if (hl.isShown()) {
                        hl.startAnimation(slidedown);
                        hl.setVisibility(View.INVISIBLE);
                    } else {
                        hl.startAnimation(slideup);
                        hl.setVisibility(View.VISIBLE);
                    }
                } else{
                    GalleryModule.getInstance().userTapVideo("url taped", GalleryModule.VIDEO_TYPES.MOVIDEO);
                }
            }
        });

        final TextView caption = (TextView) view.findViewById(R.id.caption);
        Typeface typeface = GalleryModule.getInstance().getCaptionFontType();

        // A null typeface leaves the caption in the layout's own font.
        if(typeface != null) {
            caption.setTypeface(typeface);
        }

        caption.setText(photo.get(position).getCaption());
        showMore = true;
        // The one-element array lets the anonymous listener change the flag while still capturing
        // a final local. A new array is made for every page.
        final boolean[] captionShowMore = {true};

        // Tapping the caption toggles between the full text and the configured line limit
        caption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap lifts the limit to Integer.MAX_VALUE. The next tap reads
                // gallery_module_caption_maxline and parses it; a resource value of "3" gives 3
                // lines. A non-numeric value would throw NumberFormatException at that tap.
                if (captionShowMore[0]) {
                    caption.setMaxLines(Integer.MAX_VALUE);
                    captionShowMore[0] = false;
                } else {
                    int maxLines = Integer.parseInt(container.getContext().getString(R.string.gallery_module_caption_maxline));
                    caption.setMaxLines(maxLines);
                    captionShowMore[0] = true;
                }
            }
        });

        // The page must be in the container before it is returned, because ViewPager does not add
        // it.
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view returned by instantiateItem, so the cast holds for this adapter's
        // pages.
        container.removeView((View)object);
    }

    @Override
    public boolean isViewFromObject(View v, Object object) {
        return v == object;
    }
}
