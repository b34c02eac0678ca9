/*
 * Returns the value slot of each pair, moving the buffer index forward by two per call.
 */
package app.collections.persistent;

public final class VectorValueIterator extends VectorBaseIterator {
    public VectorValueIterator() {
    }

    @Override
    public Object next() {
        util.Asserts.check(this.hasNextEntry());
        this.setIndex(this.getIndex() + 2);
        return this.getBuffer()[this.getIndex() - 1];
    }
}
