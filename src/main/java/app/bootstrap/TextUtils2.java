/*
 * Static wrapper that passes both possibly-null strings straight to TextCombiner.combine and
 * returns its result.
 */
package app.bootstrap;

import androidx.annotation.Nullable;

public abstract class TextUtils2 {

	@Nullable
	public static String combine(@Nullable String first, @Nullable String second) {
		return TextCombiner.combine(first, second);
	}

}
