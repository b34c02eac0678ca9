/*
 * Keyed collection of option values that also serves as a cache Key. set and putAll store values
 * by Option, get falls back to the option's default, and updateDiskCacheKey feeds each stored
 * entry through its option's updater. Equality and hash code come from the map, so two Options
 * with the same entries match.
 */
package image.option;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.CachedHashCodeArrayMap;

public final class Options implements Key {
  public final androidx.collection.ArrayMap values = new CachedHashCodeArrayMap();

  @SuppressWarnings("unchecked")
  public static <T> void updateEntry(@NonNull Option option,
      @NonNull Object value,
      @NonNull MessageDigest md) {
    option.update(value, md);
  }

  @SuppressWarnings("unchecked")
  public <T> T get(@NonNull Option option) {
    // The containsKey check returns a stored value even when it differs from the default. An
    // option that was never set returns getObject, which may be null.
    return values.containsKey(option) ? (T) values.get(option) : (T) option.getObject();
  }

  public void putAll(Options other) {
    values.putAll((androidx.collection.SimpleArrayMap) other.values);
  }

  public <T> Options set(@NonNull Option option,
       @NonNull T value) {
    values.put(option, value);
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof Options) {
      Options other = (Options) o;
      return values.equals(other.values);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return values.hashCode();
  }

  @Override
  public String toString() {
    return "Options{" + "values=" + values + '}';
  }

  @Override
  public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
    // Walks the entries by index in map order. Entries whose option uses the empty updater add
    // nothing to the digest.
    for (int i = 0; i < values.size(); i++) {
      Option key = (Option) values.keyAt(i);
      Object value = values.valueAt(i);
      updateEntry(key, value, messageDigest);
    }
  }
}
