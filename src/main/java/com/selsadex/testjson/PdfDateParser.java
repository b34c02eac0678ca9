/*
 * Fetches a JSON feed from a URL on its own thread and reports the publication-date strings found
 * in it. Starting the thread runs getFiles, which calls ServiceHandler and reads the array under
 * the feed root tag. It adds each entry's pub_date to dateDTO and then passes the list to the
 * PdfCoverCallBack through getDates. A JSON parse failure goes to errorGettingCover instead. A
 * null response is only logged, so in that case the callback is never called.
 */
package com.selsadex.testjson;

import android.util.Log;

import com.selsadex.json.ServiceHandler;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PdfDateParser extends Thread implements java.lang.Runnable {
    private String url;
    private JSONArray coverJSON = null;
    private ArrayList<String> pubDate = new ArrayList<>();
    private ArrayList<String> coverImage = new ArrayList<>();
    private PdfCoverCallBack pdfDateCallBack;
    /**
     * This list is not cleared before appending, so a second getFiles call on the same instance
     * adds its dates after the first ones.
     */
    private ArrayList<String> dateDTO = new ArrayList<>();

    public PdfDateParser(PdfCoverCallBack callBack, String url) {
        pdfDateCallBack = callBack;
        this.url = url;
    }

    public void getFiles() {
        ServiceHandler sh = new ServiceHandler();

        String jsonStr = sh.makeServiceCall(url, 1);

        Log.d("Response: ", "> " + jsonStr);

        if (jsonStr != null) {
            try {
                JSONObject jsonObj = JSONObjectInstrumentation.init(jsonStr);
                coverJSON = jsonObj.getJSONArray(FeedConstants.FEED_TAG_ROOT);
                coverJSON.length();
                for (int i = 0; i < coverJSON.length(); i++) {
                    JSONObject c = coverJSON.getJSONObject(i);
                    // An entry with no pub_date key, or one that is not an object, throws
                    // JSONException and skips getDates entirely.
                    String pubdate = c.getString(FeedConstants.FEED_TAG_PUB_DATE);
                    dateDTO.add(pubdate);

                }
                // The callback gets the same list object this instance keeps filling, not a copy.
                pdfDateCallBack.getDates(dateDTO);
            } catch (JSONException e) {
                pdfDateCallBack.errorGettingCover(e.toString());
                e.printStackTrace();
            }

        } else {
            Log.d("ServiceHandler",
                    "Couldn't get any data from the url");
        }

    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public JSONArray getCoverJSON() {
        return coverJSON;
    }

    public void setCoverJSON(JSONArray coverJSON) {
        this.coverJSON = coverJSON;
    }

    public ArrayList getPubDate() {
        return pubDate;
    }

    public void setPubDate(ArrayList pubDate) {
        this.pubDate = pubDate;
    }

    public ArrayList getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(ArrayList coverImage) {
        this.coverImage = coverImage;
    }


    public PdfCoverCallBack getPdfCoverCallBack() {
        return pdfDateCallBack;
    }

    public void setPdfCoverCallBack(PdfCoverCallBack callBack) {
        this.pdfDateCallBack = callBack;
    }

    @Override
    public void run() {
        // This runs on the started thread, so both callbacks fire off the thread that called
        // start.
        getFiles();

    }
}
