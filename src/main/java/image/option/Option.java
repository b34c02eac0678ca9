/*
 * Describes one named option: a non-empty key string, an optional default value, and an updater
 * that decides how a set value feeds a disk cache digest. Options stores values under Option keys,
 * returns this default when no value is set, and calls update for each entry when it builds its
 * cache key. An Option's identity rests on its key alone.
 */
package image.option;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.security.MessageDigest;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.Preconditions;

@SuppressWarnings("WeakerAccess")
public final class Option {

  @NonNull
  public static final OptionUpdater EMPTY_UPDATER = new OptionUpdater() {
    @Override
    public void updateDigest(@NonNull byte[] keyBytes,
        @NonNull Object value,
        @NonNull MessageDigest messageDigest) {
      // Do nothing.
    }
  };

  public final String key;

  @Nullable
  public final Object object;

  public final OptionUpdater updater;

  /**
   * Volatile lazy cache of the key's bytes. Two threads may both compute it, but they produce
   * equal arrays, so whichever write lands last holds the same content.
   */
  public volatile byte[] keyBytes;

  @NonNull
  public static Option of(String key,
      @SuppressWarnings("SameParameterValue") @Nullable Object object,
      @NonNull OptionUpdater updater) {
    return new Option(key, object, updater);
  }

  @NonNull
  public static OptionUpdater getEmptyUpdater() {
    return EMPTY_UPDATER;
  }

  public static Option ofKey(String key) {
    return new Option(key, null, getEmptyUpdater());
  }

  public static Option ofKeyAndObject(String key, @NonNull Object object) {
    return new Option(key, object, getEmptyUpdater());
  }

  public Option(String key, @Nullable Object object, @NonNull OptionUpdater updater) {
    // checkNotEmpty rejects a null or empty key with an exception, so every constructed Option has
    // a non-empty key.
    this.key = Preconditions.checkNotEmpty(key);
    this.object = object;
    this.updater = (OptionUpdater) Preconditions.checkNotNull(updater);
  }

  @Nullable
  public Object getObject() {
    return this.object;
  }

  public final byte[] getKeyBytes() {
    if (keyBytes == null) {
      keyBytes = key.getBytes(Key.CHARSET);
    }
    return keyBytes;
  }

  @Override
  public boolean equals(Object o) {
    // Only the key is compared. Two Options with the same key but different defaults or updaters
    // are equal and hash alike, so one replaces the other as a key in an Options map.
    if (o instanceof Option) {
      Option other = (Option) o;
      return key.equals(other.key);
    }
    return false;
  }

  public void update(@Nullable Object object, @NonNull MessageDigest digest) {
    updater.updateDigest(getKeyBytes(), object, digest);
  }

  @Override
  public int hashCode() {
    return key.hashCode();
  }

  @Override
  public String toString() {
    return "Option{" + "key='" + key + '\'' + '}';
  }

  public interface OptionUpdater {
    /**
     * Called for each value that is added to the disk cache key.
     *
     * @param key The key being used to store the value.
     * @param value The value to be updated.
     * @param messageDigest The digest that was passed to {@link
     *     Key#updateDiskCacheKey(MessageDigest)}.
     */
    void updateDigest(@NonNull byte[] key,
        @NonNull Object value,
        @NonNull MessageDigest messageDigest);
  }

}
