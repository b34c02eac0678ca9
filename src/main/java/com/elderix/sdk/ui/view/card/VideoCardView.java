/*
 * Lays out a video card: an audio toggle in the top left of the container, a white cover image
 * sized to the video area, and an optional progress view. All of these are attached to the image
 * loader before shadows are added and a final resize runs. measureHeight derives the card height
 * from the video's aspect ratio, and the mute callbacks swap the toggle's icon. The countdown is
 * hidden and createProgressView returns null, so onTick's progress updates reach progressView or
 * progressIndicator only when they are non-null.
 */
package com.elderix.sdk.ui.view.card;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elderix.sdk.model.AdContext;
import com.elderix.sdk.model.AdModel;
import com.elderix.sdk.model.asset.AdComponentType;
import com.elderix.sdk.model.asset.VideoComponent;
import com.elderix.sdk.store.config.CardConfigKey;
import com.elderix.sdk.ui.view.AudioButton;
import com.elderix.sdk.ui.view.LayoutSpec;
import com.elderix.sdk.ui.view.countdown.CountdownView;
import com.elderix.sdk.ui.view.progress.ProgressView;
import com.elderix.sdk.util.ImageLoader;

public class VideoCardView extends AdCardView {

   public VideoCardView(Context context, AdContext adContext, AdModel model, CardFactory.CardCallback callback) {
      super(context, adContext, model, callback);
   }

   @Override
   protected void layoutContent(RelativeLayout rootLayout) {
      super.layoutContent(rootLayout);

      this.audioButton = this.createAudioButton();
      this.container.addView(this.audioButton);

      if (this.progressView != null) {
         this.container.addView(this.progressView);
      }

      // The cover is created here and replaces thumbnail before the loader attach below, so the
      // loader receives this view.
      this.thumbnail = this.createCoverImage();
      ImageLoader.attach(rootLayout, new View[] { this.container, this.thumbnail, this.backgroundView, this.overlayView });

      this.addShadows((ViewGroup) rootLayout);
      this.resize(this.cardWidth);
   }

   @Override
   protected ImageView createCoverImage() {
      // The cover height uses the VIDEO component height rather than the cover image's, so the
      // cover spans the video area; its top aligns with the view with id 100.
      RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(this.cardWidth, this.getComponentHeight(AdComponentType.VIDEO));
      layoutParams.addRule(RelativeLayout.ALIGN_TOP, 100);
      layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

      ImageView imageView = new ImageView(this.context);
      imageView.setBackgroundColor(Color.WHITE);
      imageView.setScaleType(ImageView.ScaleType.FIT_XY);
      imageView.setLayoutParams(layoutParams);
      this.registerView(AdComponentType.COVER, imageView);

      return imageView;
   }

   @Override
   protected boolean isCountdownVisible() {
      // The countdown is never shown on this card.
      return false;
   }

   private AudioButton createAudioButton() {
      // A square button whose side is CARD_VIDEO_HORN_SIZE, used without scaling.
      int width = this.config.getInt(CardConfigKey.CARD_VIDEO_HORN_SIZE);
      int height = width;

      RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
      layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
      layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

      AudioButton audioButton = new AudioButton(this.context, width, height, CardStyle.ButtonStyle.NORMAL);
      audioButton.setLayoutParams(layoutParams);
      // The initial icon follows the current mute state; onMute and onUnmute change it later.
      audioButton.setBackgroundDrawable(this.drawableLoader.load(this.muted ? "stream_audio_off.png" : "stream_audio_on.png"));
      audioButton.setOnClickListener(this.audioClickListener);

      return audioButton;
   }

   @Override
   protected RelativeLayout createLayout(LayoutSpec layoutSpec) {
      RelativeLayout rootLayout = super.createLayout(layoutSpec);
      // The view with id 200 is optional; when present it gets the same click listener as the
      // card.
      View adLink = rootLayout.findViewById(200);
      if (adLink != null) {
         adLink.setOnClickListener(this.clickListener);
      }
      return rootLayout;
   }

   @Override
   protected CountdownView createCountdownView() {
      CountdownView countdownView = super.createCountdownView();
      countdownView.setAlign(Paint.Align.LEFT);
      // Width, height and left margin all come from config; the countdown sits at the top left,
      // shifted right by that margin.
      RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(this.config.getInt(CardConfigKey.EXPANDABLE_VIDEO_COUNTDOWN_TEXT_WIDTH), this.config.getInt(CardConfigKey.NATIVE_VIDEO_SPEAKER_COUNDOWN_HEIGHT));
      layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
      layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
      layoutParams.leftMargin = this.config.getInt(CardConfigKey.NATIVE_VIDEO_SPEAKER_COUNDOWN_LEFT_MARGIN);
      countdownView.setLayoutParams(layoutParams);

      return countdownView;
   }

   @Override
   protected ProgressView createProgressView() {
      // With no progress view, layoutContent adds none to the container.
      return null;
   }

   @Override
   public void onUnmute() {
      super.onUnmute();
      // The null check covers mute changes that arrive before layoutContent has created the
      // button.
      if (this.audioButton != null) {
         this.audioButton.setBackgroundDrawable(this.drawableLoader.load("stream_audio_on.png"));
      }
   }

   @Override
   public void onMute() {
      super.onMute();
      if (this.audioButton != null) {
         this.audioButton.setBackgroundDrawable(this.drawableLoader.load("stream_audio_off.png"));
      }
   }

   @Override
   public int measureHeight() {
      int height = 0;

      VideoComponent video = (VideoComponent)this.model.getComponent(AdComponentType.VIDEO);
      int videoWidth = video.getWidth();
      int videoHeight = video.getHeight();
      if (videoWidth != 0 && videoHeight != 0) {
         // Height keeps the video aspect ratio at the card width, e.g. 1280x720 on 360 px gives
         // 202. A zero width or height leaves the height at 0.
         this.extraHeight = (int)(videoHeight * ((float)this.cardWidth / videoWidth));

         height = this.extraHeight;
      }

      return height;
   }

   @Override
   protected void onTick() {
      int progress = this.videoController.getElapsed();
      // A zero elapsed value is skipped, so the indicators are never updated with 0.
      if (progress != 0 && this.progressView != null) this.progressView.update(progress);
      if (progress != 0 && this.progressIndicator != null)  this.progressIndicator.update(progress);
      super.onTick();
   }

   @Override
   public void onRelease() {
      // Holds this card's lock during release, so it does not interleave with other code
      // synchronized on the same instance.
      synchronized (this) {
         super.onRelease();
      }
   }

   @Override
   protected void resizeContent(int width) {
      super.resizeContent(width);
      // Rebuilds the container, countdown and cover params after the base resize so they use the
      // new width.
      this.container.setLayoutParams(this.createContainerParams());
      this.countdownView.setLayoutParams(this.createCountdownParams());
      this.thumbnail.setLayoutParams(this.createCoverParams());
   }

   public static class Factory implements CardFactory {
      @Override
      public AdView create(Context context, AdContext adContext, AdModel model, CardFactory.CardCallback callback) {
         VideoCardView adView = new VideoCardView(context, adContext, model, callback);
         return adView;
      }
   }
}
