package com.selsadex.gallerymodule;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.meetme.android.horizontallistview.HorizontalListView;
import com.selsadex.gallerymodule.adapter.FullScreenCaptionAdapter;
import com.selsadex.gallerymodule.adapter.FullScreenCaptionThumbnailAdapter;
import com.selsadex.gallerymodule.adapter.FullScreenThumbnailAdapter;
import com.selsadex.gallerymodule.adapter.HorizontalScrollAdapter;
import com.selsadex.gallerymodule.model.GalleryModel;

import java.util.ArrayList;

/**
 * What the fullscreen gallery screens share: the photo list from the extras GalleryModule's
 * loadFullscreenIntent puts, a pager at the tapped photo with or without captions, and the
 * thumbnail strip and share button for the modes that have them.
 */
class FullscreenGalleryActivity extends Activity {
    ArrayList<GalleryModel> photo;
    ViewPager mViewPager;
    HorizontalListView hl;
    View btnClose, btnShare;

    @SuppressWarnings("unchecked")
    void setUpGallery(boolean caption, boolean thumbnail, boolean social) {
        setContentView(R.layout.gallery_fullscreen);
        Bundle extras = getIntent().getExtras();
        photo = (ArrayList<GalleryModel>) extras.getSerializable(GalleryModule.G_PHOTO_LIST);
        mViewPager = (ViewPager) findViewById(R.id.gallery_pager);
        hl = (HorizontalListView) findViewById(R.id.gallery_thumbnails);
        btnClose = findViewById(R.id.gallery_close);
        btnShare = findViewById(R.id.gallery_share);
        PagerAdapter adapter;
        if (caption) {
            adapter = thumbnail ? new FullScreenCaptionThumbnailAdapter(this, photo, hl) : new FullScreenCaptionAdapter(this, photo);
        } else {
            adapter = new FullScreenThumbnailAdapter(this, photo, hl);
        }
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(extras.getInt(GalleryModule.G_PHOTO_INITIAL_POSITION), false);
        if (thumbnail) {
            hl.setAdapter(new HorizontalScrollAdapter(this, photo));
        } else {
            hl.setVisibility(View.GONE);
        }
        btnShare.setVisibility(social ? View.VISIBLE : View.GONE);
    }
}
