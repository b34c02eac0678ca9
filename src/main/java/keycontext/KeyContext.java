package keycontext;

/**
 * What a key generator may take into account besides the data (unused by the file key).
 */
public interface KeyContext {
}
