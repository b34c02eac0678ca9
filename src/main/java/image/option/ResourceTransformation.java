package image.option;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.Resource;

/**
 * An interface for transformations of decoded {@link Resource}s.
 *
 * @param <Z> The type of resource that will be transformed.
 */
public interface ResourceTransformation<Z> extends Key {

  /**
   * Transforms the given {@link Resource}.
   *
   * @param context The context to perform the transformation within.
   * @param resource The resource to transform.
   * @param outWidth The ideal width of the transformed resource.
   * @param outHeight The ideal height of the transformed resource.
   * @return The transformed resource.
   */
  @NonNull
  Resource<Z> transform(@NonNull Context context, @NonNull Resource<Z> resource, int outWidth, int outHeight);
}
