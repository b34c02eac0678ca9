/*
 * Wraps one double and compares other values against it. isInRange combines the strict comparisons
 * with an equality check, which makes the lower bound inclusive.
 */
package util.compare;

public final class DoubleComparator {

	public final double value;

	public DoubleComparator(double value) {
		this.value = value;
	}

	public Double getValue() {
		return value;
	}

	public boolean isEqualTo(double other) {
		return getValue().doubleValue() == other;
	}

	public final boolean isGreaterThan(double other) {
		return getValue() > other;
	}

	/**
	 * For value 2.0 and the range 2.0 to 5.0, the equality branch returns true; for value 5.0 the
	 * result is false. A NaN value is never in range.
	 */
	public final boolean isInRange(double minInclusive, double maxExclusive) {
		final boolean isBetween = isGreaterThan(minInclusive) && isLessThan(maxExclusive);
		return isBetween || isEqualTo(minInclusive);
	}

	public final boolean isLessThan(double other) {
		return getValue() < other;
	}

}
