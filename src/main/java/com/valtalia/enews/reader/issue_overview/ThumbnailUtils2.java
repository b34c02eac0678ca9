package com.valtalia.enews.reader.issue_overview;

import app.article.Issue2;
import app.article.CatalogPage;

import android.graphics.Bitmap;
import android.net.Uri;

import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;

import pages.PageView2;

public abstract class ThumbnailUtils2 {

    /**
     * height = factor * objectHeight / sourceHeight, truncated to int, and width = height * aspect
     * ratio. Example: factor 200, object height 1500 and source height 1000 give scale 1.5 and
     * height 300. An aspect ratio of 0.7 then gives width 210.
     */
    public static PageView2.Size computeScaledSize(CatalogPage page, Issue2 issue, int factor) {
        PageView2.Size size = computeSourceSize(issue, page);
        double scale = (double) page.getObjectHeight() / (double) size.height;
        int height = (int) (factor * scale);

        // Scale the page size according to the defined factor.
        // It is also assumed that the thumbnails have the same aspect ratio as the objects.
        int width = (int) (height * page.getAspectRatio());

        return new PageView2.Size(width, height);
    }

    public static PageView2.Size computeSourceSize(Issue2 issue, CatalogPage page) {
        // Fixed layout wins over the spread check. An expanded spread is measured from the issue's
        // first page, not from this page.
        if (issue.hasFixedPageSize()) {
            // Fixed layout: the issue's page size
            return new PageView2.Size(issue.getPageWidth(), issue.getPageHeight());
        } else if (page.isDoublePage() && page.isExpanded()) {
            // Expanded spread: half the width of the first page
            return new PageView2.Size((int) issue.getPages().get(0).getObjectWidth() / 2,
                    (int) issue.getPages().get(0).getObjectHeight());

        } else {
            // Otherwise: the page object's own size
            return new PageView2.Size((int) page.getObjectWidth(), (int) page.getObjectHeight());
        }
    }

    public static Bitmap loadThumbnail(Issue2 issue, int index, int factor) {
        // index must be a valid page index, or get throws.
        CatalogPage page = issue.getPages().get(index);
        String path = "file://" + issue.getFile(page.thumbnailReference).getPath();
        Uri uri = Uri.parse(path);
        PageView2.Size scaledSize = computeScaledSize(page, issue, factor);
        long height = scaledSize.height;
        long width = scaledSize.width;
        Bitmap bitmap = BitmapFactoryInstrumentation.decodeFile(uri.getPath());
        // A file that fails to decode returns null unscaled. Scaling uses no filtering.
        if (bitmap != null) {
            bitmap = Bitmap.createScaledBitmap(bitmap, (int) width, (int) height, false);
        }
        return bitmap;
    }

    /**
     * Returns the unresolved reference, unlike loadThumbnail, which resolves it to a file.
     */
    public static String getPagePath(Issue2 issue, int index) {
        CatalogPage page = issue.getPages().get(index);

        return page.thumbnailReference;
    }
}
