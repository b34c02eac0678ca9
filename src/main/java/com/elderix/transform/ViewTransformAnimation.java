/*
 * Lets code set alpha, rotation, scale and translation on a View by attaching a zero-duration
 * Animation that keeps its result; isPreHoneycomb marks platform levels below 11. forView keeps
 * one instance per view in a weak map. Each transform setter first records the view's current
 * on-screen bounds, then invalidateParent redraws the union of the old and new areas. buildMatrix
 * combines the stored values into one matrix, used both for those bounds and by
 * applyTransformation whenever the animation is applied.
 */
package com.elderix.transform;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * Applies view transforms (alpha, rotation, scale, translation) through a
 * zero-length Animation that keeps its result.
 */
public final class ViewTransformAnimation extends Animation {
  /**
   * True when the platform's SDK level string parses to a number below 11.
   */
  final public static boolean isPreHoneycomb = Integer.valueOf(
	  android.os.Build.VERSION.SDK) <  11 ? true : false;
  /**
   * One animation per view. A new one is created when the stored animation is
   * not the one currently set on the view.
   */
  private static final WeakHashMap<View, ViewTransformAnimation> animations =
  		new WeakHashMap<View, ViewTransformAnimation>();
  
  private final Camera camera = new Camera();
  private final WeakReference<View> viewRef;
  
  private float alpha = 1;
  private float rotationX;
  private float rotationY;
  private float rotationZ;
  private float scaleXValue = 1 ;
  private float scaleYValue = 1 ;
  private float translationX;
  private float translationY;
  // Custom pivot; never set here, so the view centre is used.
  private boolean pivotCustom;
  private float pivotX;
  private float pivotY;
  
  /**
   * Bounds before the latest change, filled in by captureBounds. invalidateBounds is scratch space
   * for the new bounds.
   */
  private final RectF bounds = new RectF();
  private final RectF invalidateBounds = new RectF();
  
  private final Matrix matrix = new Matrix();
  
  /** Get a {@link ViewTransformAnimation} associated with a view. */
  public static ViewTransformAnimation forView(View view) {
    ViewTransformAnimation animation = animations.get(view);
    // A cached instance is reused only while it is still the view's animation. If another
    // animation replaced it, a new one is created, which attaches itself to the view.
    if (animation == null || animation !=
    		view.getAnimation()) {
      animation = new ViewTransformAnimation(view);
      animations.put(view, animation);
    }
    return animation;
  }
  
  private ViewTransformAnimation(View view) {
    // Zero duration with fill-after makes the transform apply at once and remain after the
    // animation ends.
    setDuration(0);
    setFillAfter(true);
    view.setAnimation(this);
    // The view is held weakly, so this animation does not keep it reachable. Each method that
    // needs the view handles it being gone.
    viewRef = new WeakReference<View>(view);
  }
  
  public float getAlpha() {
    return alpha;
  }
  
  public void setAlpha(float alpha) {
    // Alpha does not change the view's bounds, so only the view itself is invalidated.
    if (this.alpha != alpha) {
      this.alpha = alpha;
      View view = viewRef.get() ;
      if (view == null ) {
    	return ;
      }
      view.invalidate();
    }
  }
  
  public float getRotationZ() {
    return rotationZ;
  }
  
  public void setRotationZ(float degrees) {
    if (rotationZ != degrees) {
      // Bounds are captured before the value changes, so the old area is redrawn as well as the
      // new one.
      captureBounds();
      rotationZ = degrees;
      invalidateParent();
    }
  }
  
  public float getRotationX() {
    return rotationX;
  }
  
  public void setRotationX(float degrees) {
    if (rotationX != degrees) {
      captureBounds();
      rotationX = degrees;
      invalidateParent();
    }
  }
  
  public float getRotationY() {
    return rotationY;
  }
  
  public void setRotationY(float degrees) {
    if (rotationY != degrees) {
      captureBounds();
      rotationY = degrees;
      invalidateParent();
    }
  }
  
  public float getScaleX() {
    return scaleXValue;
  }
  
  public void setScaleX(float factor) {
    if (scaleXValue != factor) {
      captureBounds();
      scaleXValue = factor; 
      invalidateParent();
    }
  }
  
  public float getScaleY() {
    return scaleYValue ;
  }
  
  public void setScaleY(float factor) {
    if (scaleYValue != factor) {
      captureBounds();
      scaleYValue = factor ;
      invalidateParent();
    }
  }
  
  public float getTranslationX() {
    return translationX;
  }
  
  public void setTranslationX(float translation) {
    if (translationX != translation) {
      captureBounds();
      translationX = translation;
      invalidateParent();
    }
  }
  
  public float getTranslationY() {
    return translationY;
  }
  
  public void setTranslationY(float translation) {
    if (translationY != translation) {
      captureBounds();
      translationY = translation;
      invalidateParent();
    }
  }
  
  public float getX() {
    View view = viewRef.get();
    // The absolute x is left plus translation, or 0 once the view has been collected.
    return view == null ? 0 : view.getLeft() + translationX;
  }
  
  public void setX(float value) {
	View view = viewRef.get() ;
    if (view != null) {
      // Converted to a translation; for example, left 100 and setX(150) set translationX to 50.
      setTranslationX(value - view.getLeft());
    }
  }
  
  public float getY() {
    View view = viewRef.get() ;
    return view == null ? 0 : view.getTop() + translationY;
  }
  
  public void setY(float value) {
    View view = viewRef.get() ;
    if (view != null){
      setTranslationY(value - view.getTop());
    }
  }
  
  private void captureBounds() {
    View view = viewRef.get() ;
    if (view != null) {
      computeBounds(bounds, view);
    }
  }
  
  private void invalidateParent() {
    View view = viewRef.get() ;
    // Without a live view or a parent, there is nothing to invalidate.
    if (view == null || view.getParent() == null) {
      return;
    }
    final RectF r = invalidateBounds;
    computeBounds(r, view);
    // The union of old and new bounds is rounded outward with floor and ceil so fractional edges
    // are covered. For example, left 10.4 and right 99.6 invalidate the span from 10 to 100.
    r.union(bounds);
    ((View) view.getParent()).invalidate((int) Math.floor(r.left),
        (int) Math.floor(r.top), (int) Math.ceil(r.right),
        (int) Math.ceil(r.bottom));
  }
  
  /**
   * Update <code>bounds</code> to the current values of the on screen rectangle
   * occupied by the view.
   */
  private void computeBounds(RectF bounds, View view) {
    bounds.set(0, 0, view.getWidth(), view.getHeight());
    // Reuse the same matrix object.
    final Matrix m = matrix;
    m.reset();
    buildMatrix(m, view);
    // Maps the view's own rectangle through the transform, then offsets it by left and top into
    // parent coordinates.
    m.mapRect(bounds);
    bounds.offset(view.getLeft(), view.getTop());
    
    // Normalize the rectangle if the transform flipped it.
    if (bounds.right < bounds.left) {
      final float swap = bounds.right;
      bounds.right = bounds.left;
      bounds.left = swap;
    }
    if (bounds.bottom < bounds.top) {
      final float swap = bounds.top;
      bounds.top = bounds.bottom;
      bounds.bottom = swap;
    }
  }
  
  /**
   * Update <code>m</code> to reflect all the transforms that are set on the
   * object.
   */
  private void buildMatrix(Matrix m, View view) {
    final float width = view.getWidth();
    final float height = view.getHeight();
    
    // Without a custom pivot, the centre is used; for example, a 200 by 100 view pivots at 100,
    // 50.
    final float px = pivotCustom ? pivotX : width / 2f;
    final float py = pivotCustom ? pivotY : height / 2f;
    
    final float rotX = rotationX;
    final float rotY = rotationY;
    final float rotZ = rotationZ;
    final float sX = scaleXValue;
    final float sY = scaleYValue; 
    
    // X and Y rotations go through a Camera, which gives them perspective. The camera is saved and
    // restored, so rotations do not accumulate across calls.
    if (rotX != 0 || rotY != 0 || rotZ != 0) {
      final Camera camera = this.camera;
      camera.save();
      camera.rotateX(rotX);
      camera.rotateY(rotY);
      // The Z rotation is negated for the camera.
      camera.rotateZ(-rotZ);
      camera.getMatrix(m);
      camera.restore();
      
      // These are pre/post translations meant to modify the camera rotation
      // to occur about the provided point, rather than about (0, 0).
      m.preTranslate(-px, -py);
      m.postTranslate(px, py);
    }
    
    if (sX != 1 || sY != 1) {
      m.postScale(sX, sY);
      // Shifts the scaled view back so the pivot stays fixed. For example, width 200, pivot 100
      // and scale 2 give sPx = -(100/200) * (400 - 200) = -100.
      final float sPx = -(px / width) * ((width * sX) - width);
      final float sPy = -(py / height) * ((height * sY) - height);
      m.postTranslate(sPx, sPy);
    }
    
    // Translation is applied last, after rotation and scale.
    m.postTranslate(translationX, translationY);
  }
  
  @Override
  protected void applyTransformation(float interpolatedTime,
      Transformation t) {
	View view = viewRef.get() ;
    if (view != null) {
      // interpolatedTime is ignored, so the stored alpha and matrix are written into the
      // transformation every time it is applied.
      t.setAlpha(alpha);
      buildMatrix(t.getMatrix(), view);
    }
  }
}
