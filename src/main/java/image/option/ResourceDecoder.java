package image.option;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

import com.bumptech.glide.load.engine.Resource;

/**
 * An interface for decoding resources.
 *
 * @param <T> The type of data that will be decoded.
 * @param <Z> The type of resource that will be decoded.
 */
public interface ResourceDecoder<T, Z> {
  /**
   * Returns true if the source is something that this decoder knows how to decode, and false
   * otherwise.
   *
   * @param source The data.
   * @param options The set of options.
   */
  boolean handles(@NonNull T source, @NonNull Options options) throws IOException;

  /**
   * Returns a decoded resource.
   *
   * @param source The data to decode from.
   * @param width The target width.
   * @param height The target height.
   * @param options The set of options.
   */
  @Nullable
  Resource<Z> decode(@NonNull T source, int width, int height, @NonNull Options options)
      throws IOException;
}
