/*
 * A file encoder that also reports which encode strategy to use for a given set of options.
 */
package image.option;

import com.bumptech.glide.load.EncodeStrategy;

public interface StrategyEncoder<T> extends FileEncoder<T> {
  EncodeStrategy getEncodeStrategy(Options options);
}
