/*
 * Keeps gallery settings and the host's callbacks in a lazily created shared instance, and starts
 * the fullscreen viewer. loadFullscreenIntent stores the video callback, picks an activity class
 * from the mode number, puts the photo list, mode and start index into intent extras, and starts
 * that activity. Fonts, highlight colour and image library live in static fields behind instance
 * getters and setters. userTapVideo, sendTagging and userShareContent pass their arguments to the
 * registered callback and do nothing when none is set.
 */
package com.selsadex.gallerymodule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;

import com.selsadex.gallerymodule.model.GalleryModel;

import java.util.ArrayList;

/**
 * The main class of the GalleryModule, serving as the main interface of the
 * module, contains helpful static/class fields whose value are used to
 * configure the module, such as the mode, current position of the first photo,
 * etc.. It also contains the main "launcher" method which actually bring the
 * activity
 *
 */
@SuppressWarnings("unused")
public class GalleryModule {

    /**
     * Mode numbers 1 to 8 each select one activity in loadFullscreenIntent. Any other value falls
     * to the default branch, which opens the caption, thumbnail and social activity.
     */
    public static final int ORIGINAL_MODE = 1,
            CAPTION_MODE = 2,
            THUMBNAIL_MODE = 3,
            SOCIAL_MODE = 4,
            CAPTION_THUMBNAIL_MODE = 5,
            CAPTION_SOCIAL_MODE = 6,
            THUMBNAIL_SOCIAL_MODE = 7,
            CAPTION_THUMBNAIL_SOCIAL_MODE = 8;
	/**
	 * These strings are the Bundle keys written by loadFullscreenIntent. The launched activities
	 * must read the extras with the same keys.
	 */
	public static String G_PHOTO_LIST = "PHOTO";
	public static String G_CONFIG = "GalleryConfig";
	public static String G_PHOTO_INITIAL_POSITION = "initial_position";
	public static String G_COVERFLOW_HEIGHT = "coverflow_height";
	public static String G_COVERFLOW_WIDTH = "coverflow_width";
    /**
     * Holds Integer.MIN_VALUE until setHighlightColor replaces it.
     */
    public static int highlightColor = Integer.MIN_VALUE;
    public static Typeface fontType = null;
    public static Typeface captionFontType = null;
  /**
   * Created on the first getInstance call and reused afterwards, so callbacks set on it apply to
   * every later caller.
   */
  private static GalleryModule instance = null;
    private VideoCallback videoCallback;
    private TaggingCallback taggingCallback;
    private SocialShareCallback socialShareCallback;
    public static IMAGE_LIBRARY image_library = IMAGE_LIBRARY.PICASSO;

    public static GalleryModule getInstance() {

        if (instance == null) {
            instance = new GalleryModule();
        }

        return instance;
    }

    /**
     * This is a no-op until loadFullscreenIntent has stored a non-null VideoCallback, because no
     * other method sets videoCallback.
     */
    public void userTapVideo(String uri, VIDEO_TYPES videoType) {
        if (videoCallback != null) {
            videoCallback.userTapOnVideo(uri, videoType);
        }
    }

    /**
     * Forwards every argument unchanged to the TaggingCallback. Nothing is sent until
     * setTaggingCallback has been called with a non-null value.
     */
    public void sendTagging(String pageName,
                            String articleUrl,
                            String contentType,
                            int galleryIndex,
                            String author,
                            String contentCategory) {
        if (taggingCallback != null) {
            taggingCallback.sendTagging(pageName, articleUrl, contentType, galleryIndex, author, contentCategory);
        }
    }

    public void setTaggingCallback(TaggingCallback taggingCallback) {
        this.taggingCallback = taggingCallback;
    }

    public void setSocialShareCallback(SocialShareCallback socialShareCallback) {
        this.socialShareCallback = socialShareCallback;
    }

    /**
     * Nothing happens until setSocialShareCallback has stored a non-null callback.
     */
    public void userShareContent(Activity context, String imageUri, String articleUrl, String articleTitle, String articleDescription) {
        if (socialShareCallback != null) {
            socialShareCallback.userShareContent(context, imageUri, articleUrl, articleTitle, articleDescription);
        }

    }

	/**
	 * This writes a static field, so the new colour applies to all instances.
	 */
	public void setHighlightColor(int color) {

        highlightColor = color;
    }

	public int getHighlightColor(){
		return this.highlightColor;
	}

    /**
     * Each launch replaces the stored videoCallback, and passing null turns off video tap
     * forwarding. For example, galleryMode 5 opens FullscreenCaptionThumbnailActivity, while 0 or
     * 9 open FullscreenCaptionThumbnailSocialActivity.
     */
    public void loadFullscreenIntent(Context context,
                                     int galleryMode,
                                     ArrayList<GalleryModel> photoList,
                                     int tappedPhotoPosition,
                                     VideoCallback videoCallback) {
        this.videoCallback = videoCallback;

        Intent intent = null;

        switch (galleryMode) {
            case ORIGINAL_MODE:
                intent = new Intent(context, FullscreenActivity.class);
                break;
            case CAPTION_MODE:
                intent = new Intent(context, FullscreenCaptionActivity.class);
                break;
            case THUMBNAIL_MODE:
                intent = new Intent(context, FullscreenThumbnailActivity.class);
                break;
            case SOCIAL_MODE:
                intent = new Intent(context, FullscreenSocialActivity.class);
                break;
            case CAPTION_THUMBNAIL_MODE:
                intent = new Intent(context, FullscreenCaptionThumbnailActivity.class);
                break;
            case CAPTION_SOCIAL_MODE:
                intent = new Intent(context, FullscreenCaptionSocialActivity.class);
                break;
            case THUMBNAIL_SOCIAL_MODE:
                intent = new Intent(context, FullscreenThumbnailSocialActivity.class);
                break;
            case CAPTION_THUMBNAIL_SOCIAL_MODE:
                intent = new Intent(context, FullscreenCaptionThumbnailSocialActivity.class);
                break;
            default:
                intent = new Intent(context, FullscreenCaptionThumbnailSocialActivity.class);
                break;
        }

		Bundle bundle = new Bundle();
		// putSerializable stores the list in the extras, so every GalleryModel in it must be
		// serializable when the intent is delivered.
		bundle.putSerializable(GalleryModule.G_PHOTO_LIST, photoList);
		bundle.putInt(GalleryModule.G_CONFIG, galleryMode);
		bundle.putInt(G_PHOTO_INITIAL_POSITION, tappedPhotoPosition);
		// Mode and start position travel as ints under the G_CONFIG and G_PHOTO_INITIAL_POSITION
		// keys. The receiving activity gets the raw tapped index without range checks here.
		intent.putExtras(bundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // Flag for starting a
														// new activity from
														// non-activity class.
		context.startActivity(intent);
	}

	/**
	 * Assigns the static fontType field through this, so the value is shared by every instance.
	 */
	public void setPageCountFontType(Typeface fontType) {
		this.fontType = fontType;
	}

	public Typeface getPageCountFontType() {
		return this.fontType;
	}

	public void setCaptionFontType(Typeface captionFontType) {
		this.captionFontType = captionFontType;
	}

	public Typeface getCaptionFontType() {
		return this.captionFontType;
	}

	/**
	 * Updates the static image_library field, which starts as PICASSO, so the choice is
	 * process-wide.
	 */
	public void setImageLibrary(IMAGE_LIBRARY img_library){
		this.image_library = img_library;
	}
	public IMAGE_LIBRARY getImageLibrary(){
		return this.image_library;
	}

	/**
	 * This is the video kind passed to VideoCallback.userTapOnVideo through userTapVideo.
	 */
	public static enum VIDEO_TYPES {
        MOVIDEO, YOUTUBE, DIRECT_URL
	}

	/**
	 * Values accepted by setImageLibrary; PICASSO is the starting value.
	 */
	public static enum IMAGE_LIBRARY{
		PICASSO,
		GLIDE
	}
}
