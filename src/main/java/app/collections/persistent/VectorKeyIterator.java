/*
 * Returns the key slot of each pair, moving the buffer index forward by two per call.
 */
package app.collections.persistent;

public final class VectorKeyIterator extends VectorBaseIterator {
    public VectorKeyIterator() {
    }

    @Override
    public Object next() {
        util.Asserts.check(this.hasNextEntry());
        this.setIndex(this.getIndex() + 2);
        return this.getBuffer()[this.getIndex() - 2];
    }
}
