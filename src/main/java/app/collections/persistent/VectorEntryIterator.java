/*
 * Iterates a pair buffer, building an entry from each adjacent key and value slot and advancing
 * the index by two.
 */
package app.collections.persistent;

import java.util.Map;

public final class VectorEntryIterator extends VectorBaseIterator {
    public VectorEntryIterator() {
    }

    @Override
    public Map.Entry next() {
        util.Asserts.check(this.hasNextEntry());
        this.setIndex(this.getIndex() + 2);
        return new VectorEntry(this.getBuffer()[this.getIndex() - 2], this.getBuffer()[this.getIndex() - 1]);
    }
}
