package app.bootstrap;

import androidx.annotation.Nullable;

/**
 * Joins two optional texts: either alone when the other is null, null when both are.
 */
public final class TextCombiner {
	private TextCombiner() {
	}

	@Nullable
	public static String combine(@Nullable String first, @Nullable String second) {
		if (first == null) {
			return second;
		}
		return second == null ? first : first + second;
	}
}
