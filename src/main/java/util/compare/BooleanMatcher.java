/*
 * Holds one boolean and reports whether another boolean equals it.
 */
package util.compare;

public final class BooleanMatcher {

	public final boolean value;

	public BooleanMatcher(boolean value) {
		this.value = value;
	}

	public boolean matches(boolean other) {
		return value == other;
	}
}
