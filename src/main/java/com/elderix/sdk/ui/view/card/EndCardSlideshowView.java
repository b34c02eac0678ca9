/*
 * Shows up to three end card images in a strip below the cover and switches between them as video
 * playback advances. The constructor collects one presentation time per present end card and fills
 * in missing ones. layoutContent builds one ImageView per end card in the same order, so index i
 * in endCardViews matches index i in presentationTimes. A ProgressListener compares each progress
 * value with the next card's time, advances currentIndex and fades or flips the cards, and goes
 * back to the first card when progress moves backwards. onTick and onFinish cancel any running
 * animation and put the slideshow back to its starting card.
 */
package com.elderix.sdk.ui.view.card;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elderix.anim.core.BaseAnimator;
import com.elderix.anim.view.ViewAnimator;
import com.elderix.anim.view.ViewProperties;
import com.elderix.sdk.model.AdContext;
import com.elderix.sdk.model.AdModel;
import com.elderix.sdk.model.asset.AdComponentType;
import com.elderix.sdk.model.asset.ImageAsset;
import com.elderix.sdk.model.asset.VideoComponent;
import com.elderix.sdk.model.effect.EffectParam;
import com.elderix.sdk.store.config.CardConfigKey;
import com.elderix.sdk.util.ImageLoader;

import java.util.ArrayList;

public class EndCardSlideshowView extends AdCardView {

   /**
    * Start times for ENDCARD1 to ENDCARD3 in that order, only for components the model has; entry
    * i is when entry i of endCardViews should appear.
    */
   private ArrayList<Integer> presentationTimes = null;

   private ArrayList<ImageView> endCardViews = null;

   /**
    * The most recent transition animator, kept so cancelAnimation can stop it.
    */
   private ViewAnimator animator = null;

   /**
    * Index of the end card on screen; -1 means none is shown.
    */
   private int currentIndex   = -1;
   /**
    * Last progress seen by the listener; -1 before any, so a non-negative first value is never
    * taken as a rewind.
    */
   private int lastProgress   = -1;

   private RelativeLayout endCardContainer = null;

   private EndCardSlideshowView(Context context, AdContext adContext, AdModel model, CardFactory.CardCallback callback) {
      super(context, adContext, model, callback);

      this.presentationTimes = new ArrayList<Integer>();
      if (this.model.hasComponent(AdComponentType.ENDCARD1)) {
         // Effect values are floored to whole units.
         this.presentationTimes.add((int)Math.floor(this.model.getEffectValue(EffectParam.PRESENTATION_TIME1)));
      }

      if (this.model.hasComponent(AdComponentType.ENDCARD2)) {
         this.presentationTimes.add((int)Math.floor(this.model.getEffectValue(EffectParam.PRESENTATION_TIME2)));
      }

      if (this.model.hasComponent(AdComponentType.ENDCARD3)) {
         this.presentationTimes.add((int)Math.floor(this.model.getEffectValue(EffectParam.PRESENTATION_TIME3)));
      }

      if (this.presentationTimes.size() > 0) {
         this.currentIndex = 0;
         int videoDuration = this.getVideoDuration();
         // end cards after the first without a presentation time are spread evenly over the video
         for (int i = 0; i < this.presentationTimes.size(); i++) {
            // The first card's time is kept even when it is 0. E.g. with three end cards and a
            // video duration of 30000, a zero second time becomes floor(1/3 * 30000) = 10000 and a
            // zero third time becomes 20000.
            if (i > 0 && this.presentationTimes.get(i) == 0) {
               this.presentationTimes.set(i, (int)Math.floor((1f * i/this.presentationTimes.size()) * videoDuration));
            }
         }
      } else {
         this.currentIndex = -1;
      }
   }

   private int getVideoDuration() {
      return ((VideoComponent)this.model.getComponent(AdComponentType.VIDEO)).getDuration();
   }

   private RelativeLayout.LayoutParams createContainerLayoutParams() {
      int width = this.cardWidth;
      // The strip height is a config value passed through scaleToCard, the same value
      // measureHeight adds, so the measured and laid-out heights agree.
      int height = this.scaleToCard(this.config.getInt(CardConfigKey.CARD_V_SYNCHCARD_H));

      RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
      // Placed below the sibling view with id 100.
      layoutParams.addRule(RelativeLayout.BELOW, 100);
      layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

      return layoutParams;
   }

   private RelativeLayout.LayoutParams createFullLayoutParams() {
      // Each end card fills the whole strip; the cards overlap, and visibility decides which one
      // is seen.
      RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
      layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

      return layoutParams;
   }

   @Override
   protected void layoutContent(RelativeLayout rootLayout) {
      super.layoutContent(rootLayout);

      AdComponentType[] endCardTypes = new AdComponentType[] { AdComponentType.ENDCARD1, AdComponentType.ENDCARD2, AdComponentType.ENDCARD3 };
      this.endCardViews = new ArrayList<ImageView>();
      for (AdComponentType type : endCardTypes) {
         if (this.model.hasComponent(type)) {
            ImageView endCard = new ImageView(this.context);
            // FIT_START scales the image to fit while keeping its aspect ratio and pins it to the
            // top left.
            endCard.setScaleType(ImageView.ScaleType.FIT_START);
            endCard.setLayoutParams(this.createFullLayoutParams());
            endCard.setOnClickListener(this.clickListener);
            this.registerView(type, endCard);

            this.endCardViews.add(endCard);
         }
      }
      // Applies the currentIndex from the constructor: the first card is visible and the rest are
      // GONE.
      this.updateVisibility();

      this.endCardContainer = new RelativeLayout(this.context);
      this.endCardContainer.setId(5000);
      this.endCardContainer.setLayoutParams(this.createContainerLayoutParams());
      this.endCardContainer.setBackgroundColor(Color.WHITE);

      this.container.addView(this.contentView);
      this.addShadowViews();

      // Added in end card order, so a later card draws above an earlier one; this lets a fading
      // card cover the previous one.
      for (ImageView imageView : this.endCardViews) {
         this.endCardContainer.addView(imageView);
      }
      ImageLoader.attach(rootLayout, new View[] { this.container, this.thumbnail, this.backgroundView, this.overlayView, this.endCardContainer });

      this.progressListener = new ProgressListener() {
         @Override
         public void onStart() {
         }

         @Override
         public void onProgress(int progress) {
            // Progress is ignored unless a video controller exists and reports itself visible in
            // this ad context.
            if (EndCardSlideshowView.this.videoController != null && EndCardSlideshowView.this.videoController.isVisible(EndCardSlideshowView.this.adContext)) {
               if (EndCardSlideshowView.this.lastProgress > progress) {
                  // playback went back: start over with the first end card
                  if (EndCardSlideshowView.this.currentIndex >= 0) {
                     EndCardSlideshowView.this.endCardViews.get(EndCardSlideshowView.this.currentIndex).setVisibility(View.GONE);
                  }
                  // After a rewind the first card shows even if its presentation time is above the
                  // new progress.
                  EndCardSlideshowView.this.endCardViews.get(0).setVisibility(View.VISIBLE);
                  EndCardSlideshowView.this.currentIndex = 0;
                  EndCardSlideshowView.this.lastProgress = progress;
               } else {
                  EndCardSlideshowView.this.lastProgress = progress;
                  // Nothing happens when the last card is already shown or the next card's time
                  // has not been reached, and at most one card advances per progress value. With
                  // currentIndex -1 the next card is the first, so a first card with a nonzero
                  // time appears only when progress reaches it.
                  if (EndCardSlideshowView.this.currentIndex >= EndCardSlideshowView.this.endCardViews.size() - 1 || progress < EndCardSlideshowView.this.presentationTimes.get(EndCardSlideshowView.this.currentIndex + 1)) {
                  } else {
                     EndCardSlideshowView.this.currentIndex = EndCardSlideshowView.this.currentIndex + 1;

                     // the last end card flips in, the others fade in
                     if (EndCardSlideshowView.this.currentIndex == EndCardSlideshowView.this.endCardViews.size() - 1 && EndCardSlideshowView.this.endCardViews.size() != 1) {
                        final View toHideView = EndCardSlideshowView.this.endCardViews.get(EndCardSlideshowView.this.currentIndex - 1);
                        final View toShowView = EndCardSlideshowView.this.endCardViews.get(EndCardSlideshowView.this.currentIndex);
                        // The previous card turns to -90 degrees over 800; onStart hides the next
                        // card and sets it at 90 degrees, and onEnd swaps visibility and turns the
                        // next card back to 0 over another 800.
                        EndCardSlideshowView.this.animator = ViewAnimator.animate(toHideView).rotation(-90f).setDuration(800).setListener(new BaseAnimator.Listener() {
                           @Override
                           public void onCancel(BaseAnimator animation) {
                              ViewProperties.setRotation(toHideView, 0f);
                              toShowView.setVisibility(View.GONE);
                              ViewProperties.setRotation(toShowView, -90f);
                           }

                           @Override
                           public void onEnd(BaseAnimator animation) {
                              toHideView.setVisibility(View.GONE);
                              ViewProperties.setRotation(toHideView, 0f);
                              toShowView.setVisibility(View.VISIBLE);
                              // The second half replaces animator, so cancelAnimation stops
                              // whichever half is running.
                              EndCardSlideshowView.this.animator = ViewAnimator.animate(toShowView).rotation(0f).setDuration(800).setListener(new BaseAnimator.Listener() {
                                 @Override
                                 public void onCancel(BaseAnimator animation) {
                                 }

                                 @Override
                                 public void onEnd(BaseAnimator animation) {
                                 }

                                 @Override
                                 public void onStart(BaseAnimator animation) {
                                 }

                                 @Override
                                 public void onRepeat(BaseAnimator animation) {
                                 }
                              });
                           }

                           @Override
                           public void onStart(BaseAnimator animation) {
                              toShowView.setVisibility(View.GONE);
                              ViewProperties.setRotation(toShowView, 90f);
                           }

                           @Override
                           public void onRepeat(BaseAnimator animation) {
                           }
                        });
                     } else {
                        View toShowView = EndCardSlideshowView.this.endCardViews.get(EndCardSlideshowView.this.currentIndex);
                        // The new card starts transparent above the current one and fades to
                        // opaque over 1500; onEnd then hides the previous card, which was still
                        // showing underneath.
                        ViewProperties.setAlpha(toShowView, 0f);
                        toShowView.setVisibility(View.VISIBLE);
                        EndCardSlideshowView.this.animator = ViewAnimator.animate(toShowView).alpha(1f).setDuration(1500).setListener(new BaseAnimator.Listener() {
                           @Override
                           public void onCancel(BaseAnimator animation) {
                           }

                           @Override
                           public void onEnd(BaseAnimator animation) {
                              // At index 0 there is no previous card to hide.
                              if (EndCardSlideshowView.this.currentIndex > 0) {
                                 EndCardSlideshowView.this.endCardViews.get(EndCardSlideshowView.this.currentIndex - 1).setVisibility(View.GONE);
                              }
                           }

                           @Override
                           public void onStart(BaseAnimator animation) {
                           }

                           @Override
                           public void onRepeat(BaseAnimator animation) {
                           }
                        });
                     }
                  }
               }
            }
         }

         @Override
         public void onComplete() {
         }

         @Override
         public void onPause() {
         }
      };
      this.listeners.add(this.progressListener);

      this.addShadows((ViewGroup) rootLayout);
      this.resize(this.cardWidth);
   }

   private void updateVisibility() {
      if (this.endCardViews != null) {
         for (int i = 0; i < this.endCardViews.size(); i++) {
            this.endCardViews.get(i).setVisibility(i == this.currentIndex ? View.VISIBLE : View.GONE);
         }
      }
   }

   private void cancelAnimation() {
      // Does nothing until a first transition has stored an animator; the cancel runs while
      // holding the animator object's lock.
      if (this.animator != null) {
         synchronized (this.animator) {
            this.animator.cancel();
         }
      }
   }

   @Override
   protected void onTick() {
      super.onTick();
      // Cancelled before updateVisibility because the flip's onCancel changes visibility and
      // rotation; updating afterwards makes the final state follow currentIndex.
      this.cancelAnimation();
      this.resetProgress();
      this.lastProgress = -1;
      // The first card shows immediately only when its time is 0; otherwise nothing shows until
      // the listener reaches that time.
      if (this.presentationTimes.get(0) == 0) {
         this.currentIndex = 0;
      } else {
         this.currentIndex = -1;
      }
      this.updateVisibility();
   }

   @Override
   protected void onFinish() {
      super.onFinish();
      this.cancelAnimation();
      this.stopProgress();
      if (this.presentationTimes.get(0) == 0) {
         this.currentIndex = 0;
      } else {
         this.currentIndex = -1;
      }
      this.updateVisibility();
      // Finishing also mutes the card.
      this.onMute();
   }

   @Override
   public int measureHeight() {
      int height = 0;

      ImageAsset image = (ImageAsset)this.model.getComponent(AdComponentType.COVER);
      int imageWidth = image.getWidth();
      int imageHeight = image.getHeight();
      if (imageWidth != 0) {
         int cardWidth = this.cardWidth;
         int coverHeight = (int)(imageHeight * ((float)cardWidth / imageWidth));
         int endCardHeight = this.scaleToCard(this.config.getInt(CardConfigKey.CARD_V_SYNCHCARD_H));
         // Unlike EndCardImageView, the strip height always counts because the strip is laid out
         // from the start. A zero cover width leaves the height at 0 and extraHeight unchanged.
         this.extraHeight = coverHeight + endCardHeight;

         height = this.extraHeight;
      }

      return height;
   }

   @Override
   protected void resizeContent(int width) {
      super.resizeContent(width);
      // Rebuilds the strip params so they follow the current cardWidth and scaling.
      this.endCardContainer.setLayoutParams(this.createContainerLayoutParams());
   }

   public static class Factory implements CardFactory {
      @Override
      public AdView create(Context context, AdContext adContext, AdModel model, CardFactory.CardCallback callback) {
         EndCardSlideshowView adView = new EndCardSlideshowView(context, adContext, model, callback);
         return adView;
      }
   }
}
