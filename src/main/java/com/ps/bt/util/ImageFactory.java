/*
 * Caches images as files in a hidden per-app directory on external storage and shows them in
 * ImageViews. with() must run first, because every path and download uses the static context and
 * Volley queue it sets. Each public lookup takes the last URL segment as the file name and checks
 * the folder listing. If the file is there it is decoded from disk; if not, a Volley ImageRequest
 * with a basic-auth header fetches it and save() writes it as PNG. downloadCompleted records per
 * URL whether a silent download is pending or finished.
 */
package com.ps.bt.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.util.Log;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A class for storing and displaying images
 *
 */

public class ImageFactory {
    public static Context context = null;
    public static RequestQueue queue = null;
    public static ImageFactory instance = null;

    public HashMap<String, Integer> downloadCompleted = new HashMap<String, Integer>();

    /**
     * Only the first call sets context and queue. Later calls return the same instance whatever
     * Context they pass.
     */
    public static ImageFactory with(Context _context) {
        if (instance == null) {
            //initiate image factory instance
            context = _context;
            queue = Volley.newRequestQueue(context);
            instance = new ImageFactory();
        }
        return instance;
    }

    public void showImage(final String url, final ImageView iv, final String folder) {
        String filename = getFilename(url);
        makeDirectory(folder);
        //get a list of all existing file from the chosen folder
        ArrayList<String> fileList = getAllExistingImage(folder);
        // Files are matched by name only, so two URLs ending in the same segment share one cached
        // file in a folder.
        if (fileList.contains(filename)) {
            // load image from directory
            File imageFile = new File(directoryPath(folder) + "/" + filename);
            Bitmap b = BitmapFactoryInstrumentation.decodeFile(imageFile.getAbsolutePath());
            iv.setImageBitmap(b);
        } else {
            //download and show the image and store it
            download(url, iv, folder);
        }
    }

    /**
     * Returns a BitmapDrawable of the stored image for the URL; if it is not stored yet,
     * starts a silent download that saves it into the storage and usually returns null
     * @param url string name of the images
     * @param folder directory path
     * @return bitmapdrawable
     */
    public BitmapDrawable getBitmapDrawableFromUrl(final String url, final String folder) {
        BitmapDrawable bd = null;
        String filename = getFilename(url);
        makeDirectory(folder);
        ArrayList<String> fileList = getAllExistingImage(folder);
        if (fileList.contains(filename)) {
            File imageFile = new File(directoryPath(folder) + "/" + filename);
            Bitmap b = BitmapFactoryInstrumentation.decodeFile(imageFile.getAbsolutePath());
            // A file that cannot be decoded is deleted, so the next call downloads it again
            // instead of failing forever.
            if (b == null) {
                imageFile.delete();
                return null;
            }
            bd = new BitmapDrawable(context.getResources(), b);
            if (!b.isRecycled()) {
            }
        } else {
            // Download state per URL: 0 means checked here, 1 means a silent download was queued,
            // and 2 means the file was written by that download.
            downloadCompleted.put(url, 0);
            silentLoadImage(url, folder);
            // The value is still 0 only if silentLoadImage found the file already present and
            // queued nothing. The method then recurses to decode it. Otherwise a download is
            // pending and null is returned.
            if (downloadCompleted.get(url) == 0) {
                bd = getBitmapDrawableFromUrl(url, folder);
            }
        }
        return bd;
    }


    public void silentLoadImage(final String url, final String folder) {
        String filename = getFilename(url);
        makeDirectory(folder);
        ArrayList<String> fileList = getAllExistingImage(folder);
        if (fileList.contains(filename)) {
            //not doing anything since image exists
        } else {
            //download and silently store it
            download(url, folder);
        }
    }

    public void download(final String url, final ImageView iv, final String folder) {
        // Passing 0 for both max sizes asks Volley not to downscale, so the full-size bitmap is
        // shown and saved.
        ImageRequest ir = new ImageRequest(url,
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        // A null view is allowed; the image is then only saved.
                        if (iv != null)
                            iv.setImageBitmap(response);
                        //store the file
                        String filename = getFilename(url);
                        save(response, filename, folder);
                    }
                }, 0, 0, null,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (iv != null)
                            iv.setImageBitmap(null);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return BTUtil.createBasicAuthHeader();
            }
        };
        ir.setTag(url);
        // Volley's own cache is skipped, so the folder on disk is the only cache.
        ir.setShouldCache(false);
        queue.add(ir);
    }

    public void download(final String url, final String folder) {
        downloadCompleted.put(url, 1);
        ImageRequest ir = new ImageRequest(url,
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        //store the file
                        String filename = getFilename(url);
                        save(response, filename, folder);
                        // The state becomes 2 only when the file really exists after saving. A
                        // failed save or a network error leaves it at 1.
                        if (new File(directoryPath(folder), filename).exists()) {
                            downloadCompleted.put(url, 2);
                        }
                    }
                }, 0, 0, null,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return BTUtil.createBasicAuthHeader();
            }
        };
        ir.setShouldCache(false);
        queue.add(ir);
    }

    /**
     * Writes the bitmap as PNG, where the quality value has no effect. The folder is recreated if
     * needed. If compress reports failure, throws, or close fails, the partial file is deleted so
     * a broken file is never treated as cached.
     */
    public void save(Bitmap bmp, String filename, String folder) {
        //make sure the target folder exists
        File myDir = new File(directoryPath(folder));
        myDir.mkdirs();
        File file = new File(myDir, filename);
        FileOutputStream out = null;
        boolean saved = false;
        try {
            out = new FileOutputStream(file);
            saved = bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                saved = false;
                e.printStackTrace();
            }
            if (!saved) {
                file.delete();
            }
            if (!bmp.isRecycled()) {
                Log.d("if", "address : " + bmp + " isRecycled : " + bmp.isRecycled());
            }
            System.gc();
        }
    }

    public String getFilename(String url) {
        String fileName = url.substring(url.lastIndexOf('/') + 1, url.length());
        return fileName;
    }

    public ArrayList<String> getAllExistingImage(String folder) {
        File f = new File(directoryPath(folder));
        File file[] = f.listFiles();
        ArrayList<String> fileList = new ArrayList<String>();
        // listFiles returns null when the directory is missing or unreadable, and then the list
        // stays empty.
        if (file != null) {
            for (int i = 0; i < file.length; i++) {
                fileList.add(file[i].getName());
            }
        }
        return fileList;
    }

    public void makeDirectory(String folder) {
        String path = directoryPath(folder);
        File myDir = new File(path);
        // The .nomedia marker is created only when the directory is newly made. It tells the
        // Android media scanner to skip these images.
        if (!myDir.exists()) {
            myDir.mkdirs();
            File nomediaFile = new File(path, "/.nomedia");
            try {
                nomediaFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public String directoryPath(String folder) {
        String root = Environment.getExternalStorageDirectory().toString();
        // For example, folder "icons" gives <external root>/.<package name>/icons. The leading dot
        // hides the directory.
        String path = root + "/." + context.getPackageName() + "/" + folder;
        return path;
    }
}
