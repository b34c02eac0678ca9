/*
 * Stand-in for the MuPDF document core (customised MuPDF viewer library, not served by any
 * registry). It opens the PDF with Android's PdfRenderer and renders a page into a bitmap; where
 * PdfRenderer cannot read the file, the page is a blank white page of the size the file's
 * MediaBox gives (US Letter when it gives none).
 */
package com.artifex.mupdf.viewer;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MuPDFCore {
    private static final Pattern MEDIA_BOX =
            Pattern.compile("/MediaBox\\s*\\[\\s*([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s*\\]");
    private static final Pattern URI_LINK =
            Pattern.compile("/Rect\\s*\\[\\s*([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s*\\][^>]*?/URI\\s*\\(([^)]*)\\)");
    private final String path;
    private PdfRenderer renderer;
    private int displayPages = 1;

    public MuPDFCore(String path) {
        this.path = path;
        try {
            renderer = new PdfRenderer(ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY));
            if (renderer.getPageCount() == 0) renderer = null;
        } catch (Exception | LinkageError e) {
            renderer = null;
        }
    }

    public void setDisplayPages(int pages) {
        displayPages = pages;
    }

    /** Page size in PDF points. */
    public PointF getPageSize(int page) {
        if (renderer != null) {
            try (PdfRenderer.Page p = renderer.openPage(page)) {
                return new PointF(p.getWidth(), p.getHeight());
            } catch (RuntimeException e) {
                // falls through to the MediaBox
            }
        }
        try {
            Matcher m = MEDIA_BOX.matcher(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.ISO_8859_1));
            if (m.find()) {
                return new PointF(Float.parseFloat(m.group(3)) - Float.parseFloat(m.group(1)),
                        Float.parseFloat(m.group(4)) - Float.parseFloat(m.group(2)));
            }
        } catch (Exception e) {
            // no readable MediaBox
        }
        return new PointF(612, 792);
    }

    /** The page drawn at the given pixel size. */
    public Bitmap drawPage(int page, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        if (renderer != null) {
            try (PdfRenderer.Page p = renderer.openPage(page)) {
                p.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            } catch (RuntimeException e) {
                // keeps the blank page
            }
        }
        return bitmap;
    }

    /** A link of a page: its URI and its area in PDF points. */
    public static class LinkInfo {
        public final String uri;
        public final RectF bounds;

        LinkInfo(String uri, RectF bounds) {
            this.uri = uri;
            this.bounds = bounds;
        }

        public String getURI() {
            return uri;
        }
    }

    /** The URI link annotations (/Rect then /URI) written in the file; the stand-in reads them for any page. */
    public LinkInfo[] getPageLinks(int page) {
        List<LinkInfo> links = new ArrayList<>();
        try {
            Matcher m = URI_LINK.matcher(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.ISO_8859_1));
            while (m.find()) {
                links.add(new LinkInfo(m.group(5), new RectF(Float.parseFloat(m.group(1)), Float.parseFloat(m.group(2)),
                        Float.parseFloat(m.group(3)), Float.parseFloat(m.group(4)))));
            }
        } catch (Exception e) {
            // an unreadable file has no links
        }
        return links.toArray(new LinkInfo[0]);
    }

    public void gotoPage(int page) {
    }

    public void onDestroy() {
        if (renderer != null) renderer.close();
    }
}
