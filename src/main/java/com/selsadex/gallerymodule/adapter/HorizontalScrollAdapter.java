/*
 * Feeds a horizontal thumbnail strip: each row shows the entry's image, or a play icon for
 * non-photo entries, on a background that marks the selected position. Rows are recycled through a
 * ViewHolder stored as the view's tag. Photo thumbnails load through the library chosen in
 * GalleryModule, and a progress bar is hidden on success and shown on failure. setSelectedItem
 * only stores an index; visible rows pick up the new highlight the next time getView runs for
 * them, for example after notifyDataSetChanged. A static Volley queue is created by the first
 * instance and kept.
 */
package com.selsadex.gallerymodule.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.selsadex.gallerymodule.GalleryModule;
import com.selsadex.gallerymodule.R;
import com.selsadex.gallerymodule.model.GalleryModel;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class HorizontalScrollAdapter extends BaseAdapter {

    /**
     * This empty list is replaced by the constructor's argument, so the adapter reads the caller's
     * list live.
     */
    ArrayList<GalleryModel> photo = new ArrayList<GalleryModel>();
    private LayoutInflater inflater = null;
    private static RequestQueue rq;
    Context context;
    /**
     * -1 matches no position, so until a selection is made every row gets the unselected
     * background.
     */
    private int selectedItem = -1;

    public HorizontalScrollAdapter(Context cx, ArrayList<GalleryModel> c) {
        context = cx;
        photo = c;
        if(rq == null) {
            rq = Volley.newRequestQueue(context.getApplicationContext());
        }
        // The inflater is fetched once here and reused for every new row.
        inflater = (LayoutInflater)context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return photo.size();
    }

    @Override
    public GalleryModel getItem(int position) {
        return photo.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        View result;
        ViewHolder holder;

        // Only this method creates rows, so any convertView it receives carries a ViewHolder tag
        // and the cast in the else branch holds.
        if(convertView == null){
            result = inflater.inflate(R.layout.h_list_item, null);

            holder = new ViewHolder();
            holder.imageView = (ImageView) result.findViewById(R.id.hl_thumbnail);
            holder.thumb_bg = (RelativeLayout) result.findViewById(R.id.hl_thumbnail_bg);

            result.setTag(holder);
        } else{
            result = convertView;
            holder = (ViewHolder) result.getTag();
        }


        // The progress bar is looked up on every call instead of being cached in the holder.
        final ProgressBar progressBar = (ProgressBar) result.findViewById(R.id.hl_thumbnail_progressBar);

        if(getItem(position).isPhoto()) {
            // A recycled row may still have a load running for an earlier position. Starting a new
            // load into the same ImageView replaces that request in both Picasso and Glide.
            if (GalleryModule.getInstance().getImageLibrary() == GalleryModule.IMAGE_LIBRARY.PICASSO) {
                Picasso.with(parent.getContext())
                        .load(getItem(position).getPath())
                        .into(holder.imageView, new Callback() {
                                    @Override
                                    public void onSuccess() {
                                        progressBar.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onError() {
                                        progressBar.setVisibility(View.VISIBLE);
                                    }
                                }
                        );
            } else {
                Glide.with(parent.getContext())
                        .load(getItem(position).getPath())
                        .listener(new RequestListener<Drawable>() {
                            // Returning false in both callbacks lets Glide still apply the result
                            // to the ImageView after the progress bar is updated.
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                progressBar.setVisibility(View.VISIBLE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                progressBar.setVisibility(View.GONE);
                                return false;
                            }
                        })
                        .into(holder.imageView);
            }
        } else{
            // Video items show a fixed play icon instead of a thumbnail, and the progress bar is
            // hidden.
            Picasso.with(parent.getContext()).cancelRequest(holder.imageView);
            // Both libraries are cleared because a recycled view may have a pending load from
            // either. Without this, a late thumbnail could replace the play icon.
            Glide.with(parent.getContext()).clear(holder.imageView);
            progressBar.setVisibility(View.GONE);
            holder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.play_button));
        }

        // The highlight is applied on every call, including recycled rows, so a reused row never
        // keeps the previous position's background.
        highlightItem(position, holder.thumb_bg);
        return result;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void highlightItem(int position, View result){
        // With selectedItem 2, row 2 gets the module's highlight color and every other row gets
        // the dim background.
        if(position == selectedItem){
            result.setBackgroundColor(GalleryModule.getInstance().getHighlightColor());
        }else{
            // Semi-transparent black for items that are not selected
            result.setBackgroundColor(0x80000000);
        }
    }

    /**
     * No bounds check is made: a value outside 0..getCount()-1 simply highlights no row.
     */
    public void setSelectedItem(int pos){
        selectedItem = pos;
    }

    /**
     * Caches the thumbnail and its background container, which are found once when a row is
     * inflated.
     */
    static class ViewHolder {
        public ImageView imageView;
        public RelativeLayout thumb_bg;

    }
}
