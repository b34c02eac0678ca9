package cache.key;

import keycontext.KeyContext;

/**
 * Key 생성 전용 인터페이스.
 */
public interface KeyGenerator2 {

    /**
     * Turns data into a string key. The context is passed along for implementations to use.
     */
    String generateKey(Object data, KeyContext context);
}
