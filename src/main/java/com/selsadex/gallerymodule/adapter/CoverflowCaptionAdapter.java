/*
 * Builds one view per gallery entry for a list-style widget: an image filling a RelativeLayout,
 * with the entry's caption text pinned to the bottom. Image loading follows the library chosen in
 * the GalleryModule singleton, and the caller's list is read live through getCount and getItem. A
 * single Volley queue is kept in a static field and created through a synchronized helper. Every
 * getView call builds a fresh layout, image and caption and does not use convertView.
 */
package com.selsadex.gallerymodule.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.selsadex.gallerymodule.GalleryModule;
import com.selsadex.gallerymodule.R;
import com.selsadex.gallerymodule.model.GalleryModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CoverflowCaptionAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<GalleryModel> photo;
    private RequestQueue rq;
    private static RequestQueue sharedQueue;
    private static final String TAG = CoverflowCaptionAdapter.class.getName();

    public CoverflowCaptionAdapter(Context context, ArrayList<GalleryModel> photo) {
        this.context = context;
        this.photo = photo;
        // rq is an instance field, so it is always null in a newly built object and every
        // constructor call goes through getSharedQueue.
        if (rq == null) {
            rq = getSharedQueue(this.context);
        }
    }

    /**
     * Synchronized on the class, so two adapters built on different threads still create only one
     * queue. The application context keeps the queue from holding on to an activity.
     */
    private static synchronized RequestQueue getSharedQueue(Context context) {
        if (sharedQueue == null) {
            sharedQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return sharedQueue;
    }

    @Override
    public int getCount() {
        return photo.size();
    }

    @Override
    public Object getItem(int position) {
        return photo.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RelativeLayout.LayoutParams tv_params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        // Pinned to the parent's bottom edge, with WRAP_CONTENT height so the strip is only as
        // tall as the caption text.
        tv_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        final TextView caption = new TextView(parent.getContext());
        caption.setGravity(Gravity.CENTER);
        caption.setLayoutParams(tv_params);

        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        p.addRule( RelativeLayout.ABOVE , caption.getId());


        final ImageView v = new ImageView(parent.getContext());
        v.setLayoutParams(p);

        RelativeLayout rl = new RelativeLayout(parent.getContext());
        rl.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        // Any value other than PICASSO falls through to Glide. Both show ic_launcher until the
        // image arrives.
        if(GalleryModule.getInstance().getImageLibrary() == GalleryModule.IMAGE_LIBRARY.PICASSO) {
            Picasso.with(parent.getContext()).load(photo.get(position).getPath()).placeholder(R.drawable.ic_launcher).into(v);
        } else {
            Glide.with(parent.getContext()).load(photo.get(position).getPath()).placeholder(R.drawable.ic_launcher).into(v);
        }

        // Setting the text after the image load starts is harmless, because both libraries finish
        // the load later rather than inside this call.
        caption.setText(photo.get(position).getCaption());

        // Children of a RelativeLayout draw in the order they are added, so the caption is drawn
        // over the image wherever the two overlap.
        rl.addView(v);
        rl.addView(caption);


        return rl;
    }
}
