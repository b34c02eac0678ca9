/*
 * Supplies one image view per gallery entry to a list-style widget, loading the entry's path with
 * whichever image library the GalleryModule singleton selects. The constructor keeps a reference
 * to the caller's list, so later changes to that list show up through getCount and getItem. A
 * Volley queue is created once in a static field and handed to every instance. getView ignores
 * convertView and builds a new view on each call.
 */
package com.selsadex.gallerymodule.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.selsadex.gallerymodule.GalleryModule;
import com.selsadex.gallerymodule.R;
import com.selsadex.gallerymodule.model.GalleryModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CoverflowAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<GalleryModel> photo;
    private RequestQueue rq;
    private static RequestQueue sharedQueue;
    private static final String TAG = CoverflowAdapter.class.getName();

    public CoverflowAdapter(Context context, ArrayList<GalleryModel> photo) {
        this.context = context;
        this.photo = photo;
        // A single Volley queue, bound to the application context, is shared by all adapter instances.
        if (sharedQueue == null) {
            sharedQueue = Volley.newRequestQueue(this.context.getApplicationContext());
        }
        rq = sharedQueue;
    }

    @Override
    public int getCount() {
        // The count comes straight from the shared list, so the list must not be null when the
        // widget first asks for it.
        return photo.size();
    }

    @Override
    public Object getItem(int position) {
        return photo.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an entry's id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Both dimensions match the parent, so the image fills whatever slot the host widget gives
        // it.
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        final ImageView v = new ImageView(parent.getContext());
        v.setLayoutParams(p);
        // Any library value other than PICASSO, including null, takes the Glide branch. Both
        // libraries show ic_launcher until the load finishes.
        if(GalleryModule.getInstance().getImageLibrary() == GalleryModule.IMAGE_LIBRARY.PICASSO) {
            Picasso.with(parent.getContext()).load(photo.get(position).getPath()).placeholder(R.drawable.ic_launcher).into(v);
        } else {
            Glide.with(parent.getContext()).load(photo.get(position).getPath()).placeholder(R.drawable.ic_launcher).into(v);
        }
        return v;
    }
}
