/*
 * Stand-in for Radaee PDF's Document (the Radaee PDF library is not served by any registry). It
 * opens the file with Android's PdfRenderer and draws its pages; where PdfRenderer cannot read the
 * file (as under Robolectric), it counts the file's page objects and each page is blank white at
 * the size of its /MediaBox.
 */
package com.radaee.pdf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Document {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?!s)");
    private static final Pattern MEDIA_BOX =
            Pattern.compile("/MediaBox\\s*\\[\\s*([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s*\\]");
    private PdfRenderer renderer;
    private final ArrayList<float[]> sizes = new ArrayList<>();

    /** 0 when the file is open, -1 when it cannot be read, -3 when it holds no page. */
    public int Open(String path, String password) {
        Close();
        try {
            renderer = new PdfRenderer(ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY));
            for (int i = 0; i < renderer.getPageCount(); i++) {
                try (PdfRenderer.Page p = renderer.openPage(i)) {
                    sizes.add(new float[]{p.getWidth(), p.getHeight()});
                }
            }
            if (sizes.isEmpty()) renderer = null;
        } catch (Exception | LinkageError e) {
            renderer = null;
            sizes.clear();
        }
        if (renderer == null) {
            String text;
            try {
                text = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.ISO_8859_1);
            } catch (Exception e) {
                return -1;
            }
            Matcher page = PAGE.matcher(text);
            while (page.find()) {
                Matcher box = MEDIA_BOX.matcher(text.substring(page.start(), Math.min(text.length(), page.start() + 400)));
                if (!box.find()) box = MEDIA_BOX.matcher(text);
                sizes.add(box.find(0) ? new float[]{Float.parseFloat(box.group(3)) - Float.parseFloat(box.group(1)),
                        Float.parseFloat(box.group(4)) - Float.parseFloat(box.group(2))} : new float[]{612, 792});
            }
        }
        return sizes.isEmpty() ? -3 : 0;
    }

    public int GetPageCount() {
        return sizes.size();
    }

    public float GetPageWidth(int pageno) {
        return sizes.get(pageno)[0];
    }

    public float GetPageHeight(int pageno) {
        return sizes.get(pageno)[1];
    }

    /** The page drawn at the given pixel size. */
    public Bitmap RenderPage(int pageno, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        if (renderer != null) {
            try (PdfRenderer.Page p = renderer.openPage(pageno)) {
                p.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            } catch (RuntimeException e) {
                // keeps the blank page
            }
        }
        return bitmap;
    }

    public void Close() {
        if (renderer != null) renderer.close();
        renderer = null;
        sizes.clear();
    }
}
