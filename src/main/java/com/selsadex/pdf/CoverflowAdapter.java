/*
 * Adapter behind the cover flow: each row shows a publication's title and cover image, using the
 * copy on external storage when one is saved and otherwise asking DownloadPdf to fetch it with the
 * stored credentials. getView builds a DownloadFile per row from the PDFCover at that position and
 * passes it to loadCover, which either posts the saved image onto the UI thread, starts a download
 * that reports to the CoverFlowActivity, or shows a not-found message when offline. The row count
 * comes from the thumbnail list, while row data comes from the cover list.
 */
package com.selsadex.pdf;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.selsadex.controller.NetworkMonitorSingleton;
import com.selsadex.controller.SPHApplication;
import com.selsadex.download.DownloadFile;
import com.selsadex.download.PDFCover;
import com.selsadex.testjson.DownloadPdf;
import com.selsadex.testjson.FeedConstants;
import com.selsadex.util.ImageUtility;
import com.selsadex.util.PaperDateUtility;

import java.io.File;
import java.util.ArrayList;

public class CoverflowAdapter extends BaseAdapter {
    private static final String TAG = CoverflowAdapter.class.getName();
    private CoverFlowActivity act;
    /**
     * Only its size and entries drive getCount and getItem; row content comes from covers.
     */
    private ArrayList<String> photo;
    /**
     * Indexed by the same position as photo, so it must hold at least photo.size() entries or
     * getView throws.
     */
    private ArrayList<PDFCover> covers;
    private ImageView coverImage;
    private TextView coverMessage;
    /**
     * These point at the views of the most recently bound row and are read by loadCover right
     * after binding.
     */
    private ProgressBar coverloadingIndicator;
    private ImageUtility imageUtility;
    PDFActivity.ViewHolder viewHolder;

    public CoverflowAdapter(CoverFlowActivity act, ArrayList<String> pdfThumbs, ArrayList<PDFCover> covers, ImageUtility imageUtility) {
        this.act = act;

        photo = pdfThumbs;
        this.covers = covers;
        this.imageUtility = imageUtility;

    }

    @Override
    public int getCount() {
        return photo.size();
    }

    @Override
    public Object getItem(int position) {
        return photo.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        PaperDateUtility paper = new PaperDateUtility();
        String coverLink = covers.get(position).getCover();
        String publicationDate = paper.formatPaperDate(covers.get(position).getPub_date());
        String fileName = paper.getFileNamefromUrl(coverLink);
        File sdCard = Environment.getExternalStorageDirectory();
        // Covers live under <storage>/<FEED_TAG_ROOT_FOLDER>/<formatted date>/coverpages, so each
        // publication date gets its own folder; DownloadFile receives this path plus the file name
        // taken from the cover URL.
        File pdfFolder = new File(sdCard.getAbsolutePath() + "/" + FeedConstants.FEED_TAG_ROOT_FOLDER + "/" + publicationDate + "/coverpages");
        File imgfolder = new File(sdCard.getAbsolutePath() + "/" + FeedConstants.FEED_TAG_ROOT_FOLDER);
        String pathPdfs = pdfFolder.toString();
        // A null convertView means there is no recycled row, so a new one is inflated and its
        // subviews cached in a ViewHolder tag; otherwise the cached holder is reused without
        // findViewById.
        if (convertView == null) {

            // New and recycled rows both show the title from reverseIt on the raw date.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.coverpage_item, null);
            viewHolder = new PDFActivity.ViewHolder();
            viewHolder.name = (TextView) convertView.findViewById(R.id.cover_Title);
            viewHolder.name.setText(PaperDateUtility.reverseIt(covers.get(position).getPub_date()));
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.cover_Image);
            viewHolder.message = (TextView) convertView.findViewById(R.id.coverMessage);
            convertView.setTag(viewHolder);

        } else {
            Log.d("ASL", "PDFActivity ELSEEEE convertView.getTag() " + convertView.getTag());
            viewHolder = (PDFActivity.ViewHolder) convertView.getTag();
            viewHolder.name.setText(PaperDateUtility.reverseIt(covers.get(position).getPub_date()));
        }

        // Looked up on every bind, so each row uses its own indicator.
        coverloadingIndicator = (ProgressBar) convertView.findViewById(R.id.coverloadingIndicator);
        // At bind start the spinner is shown and the message hidden; loadCover changes them
        // according to the outcome.
        coverloadingIndicator.setVisibility(View.VISIBLE);
        coverImage = viewHolder.icon;
        coverMessage = viewHolder.message;
        coverMessage.setVisibility(View.GONE);

        String timestamp = covers.get(position).getPub_date();

        // Bundles source URL, target folder and file name with this row's image view and
        // indicator.
        DownloadFile downloadFile = new DownloadFile(coverLink, pathPdfs, fileName, coverImage, publicationDate, coverloadingIndicator);

        loadCover(downloadFile);
        return convertView;
    }


    /**
     * Sets the PDF thumbnail to the view if it is in sdcard else
     * if Internet is there, it will Download and set.
     *
     * @param downloadFile PdfInfo from this the cover image(PDF Thumbnail image URL) can be collected.
     */
    public void loadCover(final DownloadFile downloadFile) {
        // Any exception is caught and printed, so a failing cover does not abort binding the row.
        try {
            int size = photo.size();
            // A null downloadFile does nothing.
            if (downloadFile != null) {
                //check Internet is there
                NetworkMonitorSingleton.instance.checkIfOnlineFirstTime(act);
                // A saved copy exists: the image is set from its sdcard path on the UI thread, and
                // the spinner is hidden.
                if (downloadFile.checkIfExistOnSdCard()) {
                    final ImageView imageViewToUpdate = downloadFile.getImageView();
                    if (imageViewToUpdate != null) {
                        act.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                coverloadingIndicator.setVisibility(View.INVISIBLE);
                                if (imageViewToUpdate != null) {
                                    imageUtility.showLargeImage(imageViewToUpdate, downloadFile.getPathOnSdCard(), false, downloadFile.getFileType(), true);
                                }
                            }
                        });
                    }
                } else {
                    // cover is not there in the sdcard so downloading it
                    NetworkMonitorSingleton.instance.checkIfOnlineFirstTime(act);
                    // Online: the shared DownloadPdf instance fetches this cover with priority and
                    // uses the activity as its callback.
                    if (NetworkMonitorSingleton.instance.connected) {
                        DownloadPdf downloadPdf = DownloadPdf.getInstance(SPHApplication.getUserName(), SPHApplication.getPassword());
                        downloadPdf.setCallback(act);
                        downloadPdf.downloadPriorityCover(downloadFile);

                    } else {
                        // Offline and no saved copy: stop the spinner, show the cover_not_found
                        // text and blank the title.
                        coverloadingIndicator.setVisibility(View.INVISIBLE);
                        coverMessage.setVisibility(View.VISIBLE);
                        coverMessage.setText("" + act.getResources().getString(R.string.cover_not_found));
                        viewHolder.name.setText("");
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    public Bitmap openCoverPage() {
        Bitmap myBitmap = null;
        try {
            // Decodes the bundled default thumbnail; returns null if decoding throws.
            myBitmap = BitmapFactoryInstrumentation.decodeResource(act.getResources(), R.drawable.pdf_thumbnail_default_image);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return myBitmap;
    }

    public Bitmap loadCoverPage(String path) {
        Log.d("loadCoverPage loadCoverPage", "loadCoverPage path  " + path);
        Bitmap myBitmap = null;
        try {
            File imgFile = new File(path);
            Log.d("TEST", "myBitmap path  " + path);
            // Decodes the file at path; an exception yields null, and the decoder also returns
            // null for files it cannot read as images.
            myBitmap = BitmapFactoryInstrumentation.decodeFile(imgFile.getAbsolutePath());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return myBitmap;
    }

}
