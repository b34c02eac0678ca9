/*
 * Stand-in for the MuPDF viewer library's PDF helpers (customised MuPDF library, not served by any
 * registry). A page is drawn through the MuPDFCore stand-in; a cutout of areas of a page is written
 * as a blank one-page PDF the size of the areas' union, two merged pages as a blank page as wide as both.
 */
package com.artifex.mupdf.util;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;

import com.artifex.mupdf.viewer.MuPDFCore;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

public class PDFUtil {

    /** The first page of the file drawn at its size in points. */
    public static Bitmap pdfToBitmap(File file) {
        MuPDFCore core = new MuPDFCore(file.getAbsolutePath());
        PointF size = core.getPageSize(0);
        return core.drawPage(0, (int) size.x, (int) size.y);
    }

    /** A PDF the size of the areas' union at outputFilePath; null when there are no areas or it cannot be written. */
    public static File getAreasCutoutFromPage(MuPDFCore core, List<RectF> areas, String outputFilePath) {
        if (areas.isEmpty()) return null;
        RectF union = new RectF(areas.get(0));
        for (RectF area : areas) union.union(area);
        return writeBlankPdf(new File(outputFilePath), union.width(), union.height());
    }

    /** The two pages side by side in one PDF at merged (a blank page as wide as both); null when it cannot be written. */
    public static File mergePdfFiles(File merged, File left, File right) {
        PointF l = new MuPDFCore(left.getAbsolutePath()).getPageSize(0);
        PointF r = new MuPDFCore(right.getAbsolutePath()).getPageSize(0);
        return writeBlankPdf(merged, l.x + r.x, Math.max(l.y, r.y));
    }

    private static File writeBlankPdf(File out, float width, float height) {
        String pdf = "%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj\n"
                + "3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 " + (int) width + " " + (int) height
                + "]>>endobj\ntrailer<</Root 1 0 R>>\n%%EOF\n";
        try {
            Files.write(out.toPath(), pdf.getBytes(StandardCharsets.ISO_8859_1));
        } catch (IOException e) {
            return null;
        }
        return out;
    }
}
