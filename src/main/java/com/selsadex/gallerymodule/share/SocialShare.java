/*
 * Shares the gallery item currently on screen as soon as it is constructed, passing that item's
 * path, article URL, title and caption to the module's share routine.
 */
package com.selsadex.gallerymodule.share;

import android.app.Activity;
import androidx.viewpager.widget.ViewPager;

import com.selsadex.gallerymodule.GalleryModule;
import com.selsadex.gallerymodule.model.GalleryModel;

import java.util.ArrayList;

public class SocialShare {
	String TAG = "GalleryModule SocialShare";
	public SocialShare(final Activity act, final ArrayList<GalleryModel> photo, ViewPager mViewPager){
		// The ViewPager's current item must be a valid index into photo, or get throws before
		// anything is shared.
		String imgPath = photo.get(mViewPager.getCurrentItem()).getPath();
		String articleUrl = photo.get(mViewPager.getCurrentItem()).getArticleUrl();
		String articleTitle = photo.get(mViewPager.getCurrentItem()).getTitle();
		// The caption serves as the shared description; getDesc is not used here.
		String articleDescription = photo.get(mViewPager.getCurrentItem()).getCaption();
		GalleryModule.getInstance().userShareContent(act, imgPath,articleUrl,articleTitle,articleDescription);
		
	}
}
