/*
 * Copy-on-write helpers for flat buffers that keep keys and values in adjacent slots. Each helper
 * allocates a new array and copies around the affected slots, leaving the input array unchanged.
 * The short public methods only forward to the longer-named versions. indexSegment picks a 5-bit
 * slice out of a hash.
 */
package app.collections.persistent;

import kotlin.collections.ArraysKt;

public abstract class VectorArrayUtils {

    public static final Object[] insertPair(final Object[] buffer, final int offset, final Object key, final Object value) {
        return insertPairInto(buffer, offset, key, value);
    }

    public static final Object[] removePair(final Object[] buffer, final int offset) {
        return removePairFrom(buffer, offset);
    }

    public static final Object[] removeElement(final Object[] buffer, final int offset) {
        return removeElementFrom(buffer, offset);
    }

    public static final Object[] replaceAtIndex(final Object[] buffer, final int startIndex, final int stride, final VectorNode transform) {
        return replaceAtIndexShifting(buffer, startIndex, stride, transform);
    }

    public static final int indexSegment(final int hash, final int shift) {
        // Masking with 31 keeps the result in 0..31 even for negative hashes, despite the
        // arithmetic shift; e.g. hash 677, shift 5: 677 >> 5 = 21, and 21 & 31 = 21.
        return hash >> shift & 31;
    }

    public static final Object[] insertPairInto(final Object[] $this$insertBulkInto, final int index, final Object key, final Object value) {
        // Index may range over 0..length. E.g. length 4, index 2 gives a 6-slot array: slots 0..1
        // stay, the key and value go into 2 and 3, and old slots 2..3 move to 4..5.
        final Object[] newBuffer = new Object[$this$insertBulkInto.length + 2];
        ArraysKt.copyInto($this$insertBulkInto, newBuffer, 0, 0, index);
        ArraysKt.copyInto($this$insertBulkInto, newBuffer, index + 2, index, $this$insertBulkInto.length);
        newBuffer[index] = key;
        newBuffer[index + 1] = value;
        return newBuffer;
    }

    public static final Object[] removePairFrom(final Object[] $this$removeBulkAt, final int index) {
        // The result is two slots shorter: slots index and index+1 are skipped and everything
        // after them moves two places left.
        final Object[] newBuffer = new Object[$this$removeBulkAt.length - 2];
        ArraysKt.copyInto($this$removeBulkAt, newBuffer, 0, 0, index);
        ArraysKt.copyInto($this$removeBulkAt, newBuffer, index, index + 2, $this$removeBulkAt.length);
        return newBuffer;
    }

    public static final Object[] removeElementFrom(final Object[] $this$removeElementAt, final int index) {
        // Same as removePairFrom, but only the single slot at index is dropped.
        final Object[] newBuffer = new Object[$this$removeElementAt.length - 1];
        ArraysKt.copyInto($this$removeElementAt, newBuffer, 0, 0, index);
        ArraysKt.copyInto($this$removeElementAt, newBuffer, index, index + 1, $this$removeElementAt.length);
        return newBuffer;
    }

    // Drops the pair at startIndex and puts the node in its place before stride.
    public static final Object[] replaceAtIndexShifting(final Object[] $this$replaceBulkAtIndexMaintainingOrder, final int startIndex, final int stride, final VectorNode transform) {
        // The result is one slot shorter, and stride must be at least startIndex + 2. E.g. length
        // 6, startIndex 0, stride 4: old slots 2..3 go to 0..1, the node goes to slot 2, and old
        // slots 4..5 go to 3..4.
        final Object[] newBuffer = new Object[$this$replaceBulkAtIndexMaintainingOrder.length - 1];
        ArraysKt.copyInto($this$replaceBulkAtIndexMaintainingOrder, newBuffer, 0, 0, startIndex);
        ArraysKt.copyInto($this$replaceBulkAtIndexMaintainingOrder, newBuffer, startIndex, startIndex + 2, stride);
        newBuffer[stride - 2] = transform;
        ArraysKt.copyInto($this$replaceBulkAtIndexMaintainingOrder, newBuffer, stride - 1, stride, $this$replaceBulkAtIndexMaintainingOrder.length);
        return newBuffer;
    }
}
