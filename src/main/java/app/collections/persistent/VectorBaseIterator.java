package app.collections.persistent;

import java.util.Iterator;

/**
 * Walks a node buffer of interleaved key/value slots up to dataSize; subclasses say what next()
 * returns for each pair.
 */
public abstract class VectorBaseIterator implements Iterator {
    private Object[] buffer = new Object[0];
    private int dataSize;
    private int index;

    public final void reset(Object[] buffer, int dataSize) {
        this.buffer = buffer;
        this.dataSize = dataSize;
        this.index = 0;
    }

    public final Object[] getBuffer() {
        return buffer;
    }

    public final int getIndex() {
        return index;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final boolean hasNextEntry() {
        return index < dataSize;
    }

    @Override
    public boolean hasNext() {
        return hasNextEntry();
    }
}
