package app.collections.persistent;

/**
 * A sub-node stored in one slot of its parent's buffer in place of a key/value pair.
 */
public final class VectorNode {
    public final Object[] buffer;

    public VectorNode(Object[] buffer) {
        this.buffer = buffer;
    }
}
