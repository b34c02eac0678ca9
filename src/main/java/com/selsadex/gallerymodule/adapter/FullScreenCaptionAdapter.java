/*
 * Supplies ViewPager pages: each page inflates photoview_caption_item, loads the entry's image
 * into a zoomable PhotoView and fills the caption, using the module's caption typeface when one is
 * set. instantiateItem adds the page to the container and returns that same view as the page key.
 * destroyItem removes it again, and isViewFromObject matches keys by identity. A static Volley
 * queue is created by the first instance and kept for later ones.
 */
package com.selsadex.gallerymodule.adapter;

import android.content.Context;
import android.graphics.Typeface;
import androidx.viewpager.widget.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.selsadex.gallerymodule.GalleryModule;
import com.selsadex.gallerymodule.R;
import com.selsadex.gallerymodule.model.GalleryModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class FullScreenCaptionAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<GalleryModel> photo;
    private static RequestQueue rq;
    /**
     * Holds only the most recently instantiated page; each instantiateItem call overwrites it.
     */
    private View view;

    public FullScreenCaptionAdapter(Context context, ArrayList<GalleryModel> photo) {
        this.context = context;
        this.photo = photo;
        if (rq == null) {
            rq = Volley.newRequestQueue(this.context.getApplicationContext());
        }
    }


    @Override
    public int getCount() {
        return photo.size();
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater= (LayoutInflater)container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int resId = R.layout.photoview_caption_item;
        // Inflating with a null root drops the layout's root layout_ attributes; the page gets its
        // size from the MATCH_PARENT values passed to addView below.
        view = inflater.inflate(resId, null);

        PhotoView photoView = (PhotoView) view.findViewById(R.id.photoView);

        // Any library other than PICASSO uses Glide; ic_launcher is shown while loading.
        if(GalleryModule.getInstance().getImageLibrary() == GalleryModule.IMAGE_LIBRARY.PICASSO) {
            Picasso.with(container.getContext()).load(photo.get(position).getPath()).placeholder(R.drawable.ic_launcher).into(photoView);
        } else {
            Glide.with(container.getContext()).load(photo.get(position).getPath()).placeholder(R.drawable.ic_launcher).into(photoView);
        }

        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener(){
            @Override
            public void onViewTap(View view, float x, float y){
            }
        });

        TextView caption = (TextView) view.findViewById(R.id.caption);
        Typeface typeface = GalleryModule.getInstance().getCaptionFontType();

        // A null typeface means none is configured, so the caption keeps the font from the layout.
        if(typeface != null) {
            caption.setTypeface(typeface);
        }

        caption.setText(photo.get(position).getCaption());

        // ViewPager expects instantiateItem to attach the page itself. The returned view is the
        // object later handed to destroyItem and isViewFromObject.
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        return view;

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view returned by instantiateItem, so the cast always holds for pages
        // this adapter created.
        container.removeView((View)object);
    }

    @Override
    public boolean isViewFromObject(View v, Object object) {
        return v == object;
    }
}
