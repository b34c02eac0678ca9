package c9;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Issue ids are the URL of the issue's description (".../OPS/cciobjects.json") in URL-safe
 * Base64, so an id is a valid folder name and gives back its URL.
 */
public final class IssueIdCodec {

    private IssueIdCodec() {
    }

    /** An issue folder URL becomes the URL of its description. */
    public static String normalizeUrl(String url) {
        String base = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
        return base + "/OPS/cciobjects.json";
    }

    public static String toIssueId(String descriptionUrl) {
        return Base64.encodeToString(descriptionUrl.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
