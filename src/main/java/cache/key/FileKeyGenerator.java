/*
 * Builds cache keys for files from their path. When useLastModified is set, the key also includes
 * the last-modified time, so an edited file gets a new key.
 */
package cache.key;

import java.io.File;

import keycontext.KeyContext;

/**
 * 파일 캐시 키를 생성하는 구현.
 */
public final class FileKeyGenerator implements KeyGenerator2 {

    public final boolean useLastModified;

    public FileKeyGenerator(boolean useLastModified) {
        this.useLastModified = useLastModified;
    }

    @Override
    public String generateKey(Object data, KeyContext context) {
        File file = (File) data;

        return buildKey(file, context);
    }

    public String buildKey(File file, KeyContext context) {
        if (useLastModified) {
            // For path /data/a.jpg with a last-modified time of 12345 ms, the key is
            // /data/a.jpg:12345. File.lastModified returns 0 for a missing file, which gives
            // /data/a.jpg:0.
            return file.getPath() + ":" + file.lastModified();
        } else {
            return file.getPath();
        }
    }
}
