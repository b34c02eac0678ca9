/*
 * Supplies ViewPager pages that show only a zoomable image for each entry and controls a
 * HorizontalListView thumbnail strip supplied by the caller. Each page inflates photoview_item and
 * loads the entry's path with the library chosen in GalleryModule. A tap on the image slides the
 * strip out or back in. Pages are added in instantiateItem, removed in destroyItem and keyed by
 * identity with their own view. A Volley queue is created on request by getRequestQueue and kept
 * per instance.
 */
package com.selsadex.gallerymodule.adapter;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.meetme.android.horizontallistview.HorizontalListView;
import com.selsadex.gallerymodule.GalleryModule;
import com.selsadex.gallerymodule.R;
import com.selsadex.gallerymodule.model.GalleryModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class FullScreenThumbnailAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<GalleryModel> photo;
    private RequestQueue rq;
    private View view;
    private HorizontalListView hl;

    public FullScreenThumbnailAdapter(Context context, ArrayList<GalleryModel> photo, HorizontalListView hlist) {
        this.context = context;
        this.photo = photo;
        hl = hlist;
    }

    /**
     * Lazily builds a queue from the context given to the constructor and returns the same queue
     * on later calls from this instance.
     */
    private RequestQueue getRequestQueue() {
        if (rq == null) {
            rq = Volley.newRequestQueue(this.context);
        }
        return rq;
    }


    @Override
    public int getCount() {
        return photo.size();
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater= (LayoutInflater)container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int resId = R.layout.photoview_item;
        // Inflated with a null root, so the size comes from the MATCH_PARENT values passed to
        // addView.
        view = inflater.inflate(resId, null);

        PhotoView photoView = (PhotoView) view.findViewById(R.id.photoView);
        // Any value other than PICASSO selects Glide. ic_launcher shows until the image is loaded.
        if(GalleryModule.getInstance().getImageLibrary() == GalleryModule.IMAGE_LIBRARY.PICASSO) {
            Picasso.with(container.getContext()).load(photo.get(position).getPath()).placeholder(R.drawable.ic_launcher).into(photoView);
        } else {
            Glide.with(container.getContext()).load(photo.get(position).getPath()).placeholder(R.drawable.ic_launcher).into(photoView);
        }
        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                // Both animations are loaded again on every tap from the adapter's context.
                Animation slideup = AnimationUtils.loadAnimation(context, R.anim.slide_up);
                Animation slidedown = AnimationUtils.loadAnimation(context, R.anim.slide_down);

                // isShown also checks the strip's ancestors, so a strip under a hidden parent
                // counts as hidden and takes the show branch. INVISIBLE keeps its space, so the
                // pager's layout does not shift.
                if(hl.isShown())
                {
                    hl.startAnimation(slidedown);
                    hl.setVisibility(View.INVISIBLE);
                }
                else
                {
                    hl.startAnimation(slideup);
                    hl.setVisibility(View.VISIBLE);
                }
            }
        });


        // ViewPager needs the page added here, and the returned view is the key passed back to
        // destroyItem and isViewFromObject.
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        return view;

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view instantiateItem returned, so the cast holds for this adapter's
        // pages.
        container.removeView((View)object);
    }

    @Override
    public boolean isViewFromObject(View v, Object object) {
        return v == object;
    }
}
