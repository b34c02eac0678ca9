/*
 * Builds an ad card whose end card image sits below the cover, hidden until the card is selected,
 * and then slides it into view. layoutContent creates the image with bottom-anchored layout
 * params. measureHeight adds the end card height only once the card is selected. showEndCard sets
 * that selected state and starts SlideAnimation, which grows the root layout's height from cover
 * only to cover plus end card. resizeContent rebuilds the image params so they follow cardWidth.
 */
package com.elderix.sdk.ui.view.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elderix.sdk.model.AdContext;
import com.elderix.sdk.model.AdModel;
import com.elderix.sdk.model.asset.AdComponentType;
import com.elderix.sdk.model.asset.ImageAsset;
import com.elderix.sdk.store.config.CardConfigKey;
import com.elderix.sdk.util.ImageLoader;

public class EndCardImageView extends AdCardView {

   /**
    * Created in layoutContent; showEndCard and resizeContent dereference it, so they rely on
    * layoutContent having run first.
    */
   private ImageView endCardImage = null;

   private EndCardImageView(Context context, AdContext adContext, AdModel model, CardFactory.CardCallback callback) {
      super(context, adContext, model, callback);
   }

   /**
    * Uses the full card width and the end card component height, anchored to the bottom center and
    * lifted by borderSize so it sits inside the border.
    */
   private RelativeLayout.LayoutParams createEndCardLayoutParams() {
      RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(this.cardWidth, this.getEndCardHeight());
      layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
      layoutParams.bottomMargin = this.borderSize;

      return layoutParams;
   }

   @Override
   protected void layoutContent(RelativeLayout rootLayout) {
      super.layoutContent(rootLayout);

      this.endCardImage = new ImageView(this.context);
      this.endCardImage.setLayoutParams(this.createEndCardLayoutParams());
      this.endCardImage.setOnClickListener(this.clickListener);
      this.endCardImage.setScaleType(ImageView.ScaleType.FIT_XY);
      // A card that is already selected at layout time shows the end card at once; otherwise the
      // image stays GONE, taking no space, until showEndCard.
      if (this.selected) {
         this.endCardImage.setVisibility(View.VISIBLE);
      } else {
         this.endCardImage.setVisibility(View.GONE);
      }
      this.registerView(AdComponentType.ENDCARD1, this.endCardImage);

      this.container.addView(this.contentView);
      this.addShadowViews();
      ImageLoader.attach(rootLayout, new View[] { this.endCardImage, this.container, this.thumbnail, this.backgroundView, this.overlayView });
      this.addShadows((ViewGroup) rootLayout);

      this.resize(this.cardWidth);
   }

   private int getEndCardHeight() {
      return this.getComponentHeight(AdComponentType.ENDCARD1);
   }

   @Override
   public int measureHeight() {
      int height = 0;

      ImageAsset image = (ImageAsset)this.model.getComponent(AdComponentType.COVER);
      int imageWidth = image.getWidth();
      int imageHeight = image.getHeight();
      // When the cover width is 0 the height stays 0 and extraHeight keeps its old value.
      if (imageWidth != 0) {
         // Cover height keeps the cover's aspect ratio at the card width, e.g. a 600x300 cover on
         // a 360 px card gives 180.
         int coverHeight = (int)(imageHeight * ((float)this.cardWidth / imageWidth));
         int endCardHeight = this.getEndCardHeight();

         // The end card height counts only once the card is selected, so a measure after
         // showEndCard gives a taller card than before.
         this.extraHeight = (this.selected ? endCardHeight : 0) + coverHeight;
         height = this.extraHeight;
      }

      return height;
   }

   @Override
   protected void showEndCard() {
      // Runs once: after setSelected(true), later calls do nothing, so the slide animation never
      // restarts.
      if (!this.selected) {
         this.endCardImage.setVisibility(View.VISIBLE);
         if (this.shadowBottom != null) this.shadowBottom.setVisibility(View.GONE);
         this.setSelected(true);
         this.applyPadding();
         // The animation runs for 1000 milliseconds, the unit Animation durations use.
         SlideAnimation animation = new SlideAnimation(this.rootLayout, 1000);
         this.rootLayout.startAnimation(animation);
      }
   }

   @Override
   protected void resizeContent(int width) {
      super.resizeContent(width);
      this.endCardImage.setLayoutParams(this.createEndCardLayoutParams());
   }

   /**
    * Grows the layout from its cover-only height to the height including the end card.
    */
   public class SlideAnimation extends Animation {
      private RelativeLayout layout = null;

      private int heightDelta = 0;
      private int targetHeight = 0;
      private int baseHeight = 0;

      /**
       * Heights are fixed at construction from the current component sizes. E.g. cover 180, end
       * card 200, border 4 and no border margin give targetHeight 384, baseHeight 188 and
       * heightDelta 196, so at half time the layout is 286 high.
       */
      public SlideAnimation(RelativeLayout layout, int duration) {
         this.setDuration(duration);
         this.layout = layout;

         int coverHeight = EndCardImageView.this.getComponentHeight(AdComponentType.COVER);

         // The margin counts only on bordered cards, and it is added once above and once below the
         // cover.
         int TCardMargin = 0;
         if (EndCardImageView.this.hasBorder) {
            TCardMargin = EndCardImageView.this.config.getInt(CardConfigKey.CARD_T_BTM_PD);
         }

         this.targetHeight = EndCardImageView.this.getEndCardHeight() + coverHeight + 2 * TCardMargin + EndCardImageView.this.borderSize;
         this.baseHeight = 2 * TCardMargin + coverHeight + 2 * EndCardImageView.this.borderSize;
         this.heightDelta = this.targetHeight - this.baseHeight;
      }

      @Override
      protected void applyTransformation(float interpolatedTime, Transformation t) {
         super.applyTransformation(interpolatedTime, t);

         // The frame at time 1 is applied too, so the last height set is exactly targetHeight.
         if (interpolatedTime <= 1f) {
            // Truncating to int can lag by a pixel mid-animation; at time 1 the full delta is
            // added.
            int moreHeight = (int)(this.heightDelta * interpolatedTime);
            this.layout.getLayoutParams().height = moreHeight + baseHeight;
            // Changing LayoutParams.height in place takes effect only after requestLayout.
            this.layout.requestLayout();
            this.layout.invalidate();
         }
      }
   }

   public static class Factory implements CardFactory {
      @Override
      public AdView create(Context context, AdContext adContext, AdModel model, CardFactory.CardCallback callback) {
         EndCardImageView adView = new EndCardImageView(context, adContext, model, callback);
         return adView;
      }
   }
}
