package c9;

import android.net.Uri;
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

    /** An issue link without its query and fragment (which carry the page and article). */
    public static String toBaseId(String url) {
        int end = url.length();
        int query = url.indexOf('?');
        int fragment = url.indexOf('#');
        if (query >= 0) end = query;
        if (fragment >= 0 && fragment < end) end = fragment;
        return url.substring(0, end);
    }

    /** The description URL the issue is stored under, as startDownload forms it. */
    public static String toStorageId(String baseId) {
        return baseId.endsWith("/cciobjects.json") ? baseId : normalizeUrl(baseId);
    }

    /** The id IssueManager keeps the issue's state under. */
    public static String toIssueKey(String storageId) {
        return toIssueId(storageId);
    }

    /** True when the link names a start page with a numeric "page" query parameter. */
    public static boolean hasPageSuffix(String url) {
        String page = Uri.parse(url).getQueryParameter("page");
        return page != null && page.matches("\\d+");
    }

    public static int getPageIndex(String url) {
        return Integer.parseInt(Uri.parse(url).getQueryParameter("page"));
    }

    /** The link of an article page's full-screen button: its host or last path segment is "fullscreen". */
    public static boolean isFullscreenLink(String url) {
        Uri uri = Uri.parse(url);
        return "fullscreen".equalsIgnoreCase(uri.getHost()) || "fullscreen".equalsIgnoreCase(uri.getLastPathSegment());
    }

    /** The article content's font links: host or last path segment "decreasefont" or "increasefont". */
    public static boolean isDecreaseFontLink(String url) {
        Uri uri = Uri.parse(url);
        return "decreasefont".equalsIgnoreCase(uri.getHost()) || "decreasefont".equalsIgnoreCase(uri.getLastPathSegment());
    }

    public static boolean isIncreaseFontLink(String url) {
        Uri uri = Uri.parse(url);
        return "increasefont".equalsIgnoreCase(uri.getHost()) || "increasefont".equalsIgnoreCase(uri.getLastPathSegment());
    }

    /**
     * The reader's own links in a page: "cci://&lt;kind&gt;/&lt;id&gt;" (article, ad, link, section,
     * share); null when [url] is not such a link of [kind].
     */
    private static String cciId(String url, String kind) {
        Uri uri = Uri.parse(url);
        return "cci".equalsIgnoreCase(uri.getScheme()) && kind.equalsIgnoreCase(uri.getHost()) ? uri.getLastPathSegment() : null;
    }

    public static boolean isArticleLink(String url) {
        return getArticleId(url) != null;
    }

    public static String getArticleId(String url) {
        return cciId(url, "article");
    }

    public static boolean isAdLink(String url) {
        return cciId(url, "ad") != null;
    }

    public static boolean isLinkUrl(String url) {
        return getLinkIdentifier(url) != null;
    }

    public static String getLinkIdentifier(String url) {
        return cciId(url, "link");
    }

    public static boolean isSectionUrl(String url) {
        return getSectionId(url) != null;
    }

    public static String getSectionId(String url) {
        return cciId(url, "section");
    }

    /** A share link "cci://share/&lt;network&gt;?url=...": the network is its last path segment. */
    public static boolean isShareUrl(String url) {
        return cciId(url, "share") != null;
    }

    /** The page scripts' callbacks: "cci-callback://showTopBar.cci" asks for the menu bar. */
    public static boolean isMenuBarUrl(String url) {
        Uri uri = Uri.parse(url);
        return "cci-callback".equalsIgnoreCase(uri.getScheme()) && "showTopBar.cci".equalsIgnoreCase(uri.getHost());
    }

    /** "cci-callback://visibility.cci": a page asks whether it is shown. */
    public static boolean isVisibilityCallback(String url) {
        Uri uri = Uri.parse(url);
        return "cci-callback".equalsIgnoreCase(uri.getScheme()) && "visibility.cci".equalsIgnoreCase(uri.getHost());
    }

    /** Web and mail links leave the reader. */
    public static boolean isExternalLink(Uri uri) {
        String scheme = uri.getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme) || "mailto".equalsIgnoreCase(scheme);
    }
}
