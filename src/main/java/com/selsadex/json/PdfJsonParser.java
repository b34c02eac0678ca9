/*
 * Builds a list of PDFPaper entries from a JSON feed on a worker thread, one paper per entry in
 * the array named by the singleton's feed-root key. run reads from the network through
 * ServiceHandler when hasConnection is set, otherwise from PdfJson.json cached in a per-date
 * folder under the main folder. Each entry's pdf, thumbnail and preview arrays and its URL are
 * copied into a paper whose date is the URL's last segment. Results go to gotPaper, and failures
 * go to errorGettingPaper or to an alert posted on the callback's UI thread.
 */
package com.selsadex.json;

import android.app.Activity;
import android.os.Environment;
import android.util.Log;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.selsadex.controller.PdfDisplayModuleSingleton;
import com.selsadex.controller.SPHApplication;
import com.selsadex.download.PDFPaper;
import com.selsadex.pdf.R;
import com.selsadex.testjson.FeedConstants;
import com.selsadex.testjson.OneDayPdfCallBack;
import com.selsadex.util.PdfUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PdfJsonParser extends Thread implements Runnable {


	JSONArray sectionArray = null;
	/**
	 * Holds the most recently parsed feed-root array.
	 */
	JSONArray bhArray = null;
	/**
	 * pdfArray, thumbsArray, previewsArray and pdfURL are overwritten for every entry, so after a
	 * parse they hold the last entry's values, and the getters return those.
	 */
	JSONArray pdfArray = null;
	JSONArray thumbsArray = null;
	JSONArray previewsArray = null;
	String pdfURL=null;
	// url to make request
	private String url;

	/**
	 * Only the four-argument constructor sets this; the offline path needs it, because it is the
	 * folder name used in readJsonFromSdcard.
	 */
	private String date;
	
	/**
	 * Only the network path fills this list; parseFileFromSdcard builds its own local list.
	 */
	ArrayList<PDFPaper> pdfList=new ArrayList<PDFPaper>();

	private OneDayPdfCallBack oneDaycallBack;

	private boolean hasConnection;
	
	/**
	 * Constructor
	 * 
	 * The callback must be an Activity; results are delivered on its UI thread.
	 * 
	 * @param callBack
	 * @param url
	 * @param hasConnection
	 */
	public PdfJsonParser(OneDayPdfCallBack callBack, String url,boolean hasConnection) {
		oneDaycallBack = callBack;
		this.url=url;
		this.hasConnection=hasConnection;
	}
	
	/**
	 * This form is needed for offline reads, since date selects the cache subfolder.
	 */
	public PdfJsonParser(OneDayPdfCallBack callBack, String url,boolean hasConnection,String date) {
		oneDaycallBack = callBack;
		this.url=url;
		this.date=date;
		this.hasConnection=hasConnection;
	}

	/**
	 * Method run
	 * 
	 * Loads the paper feed from the url when connected, otherwise from the cached PdfJson.json
	 * of the given date on external storage.
	 */
	public void run(){

		try {
			
			
			if(hasConnection){
				Log.d("hasConnection: ", "hasConnection "+hasConnection);
				getJsonFromInternet();
			}else{
				Log.d("hasConnection: ", "hasConnection "+hasConnection);

				// Null here means the cached file could not be opened or read, which leads to the
				// not-found alert.
				String json=readJsonFromSdcard();
				
				if(json!=null){
					
					parseFileFromSdcard(readJsonFromSdcard());
					
				}else{
					
					final Activity act = (Activity) oneDaycallBack;
					// The alert must be shown on the UI thread, so it is posted there from this
					// worker.
					act.runOnUiThread(new Runnable() {
						public void run() {
							Activity act = (Activity) oneDaycallBack;
							PdfUtil.getAlert(act, act.getString(R.string.pdf_not_found), act.getString(R.string.feed_error));
						}
					});
					
				}
			}

		} catch (Exception e) {
			// Anything thrown here, such as a failed cast to Activity, is only logged and the
			// callback hears nothing.
			e.printStackTrace();
		}

	}

	/**
	 * Method getJsonFromInternet
	 * 
	 * Downloads the paper feed from the url and passes the parsed papers to the callback on the UI thread.
	 */	
	public void getJsonFromInternet(){
		// Creating service handler class instance
		ServiceHandler sh = new ServiceHandler();

		// Making a request to url and getting response
		String jsonStr = sh.makeServiceCall(url,1);
		Log.d("ASL: ", "jsonStr is "+jsonStr);

		// When the response is null the error is logged and reported to the callback on the UI thread.
		if (jsonStr != null) {

			try {

				// init throws JSONException for text that is not a JSON object; the catch that
				// calls errorGettingPaper handles it.
				JSONObject jsonObj = JSONObjectInstrumentation.init(jsonStr);

				// Getting JSON Array node
				bhArray = jsonObj.getJSONArray(PdfDisplayModuleSingleton.getInstance().getJsonFeedRoot());
				Log.d("ASL", "bhArray bhArray "+bhArray);


				JSONObjectInstrumentation.init(jsonStr);
				bhArray.length();
				
				
				// Every entry needs category, category-cn, pdfs, thumbs, previews and url keys; a
				// missing one throws JSONException, and no papers are delivered.
				for (int i = 0; i < bhArray.length(); i++) {
					JSONObject c = bhArray.getJSONObject(i);

					String category = c.getString(FeedConstants.FEED_TAG_CATEGORY);
					c.getString(FeedConstants.FEED_TAG_CATEGORY_CN);

					// Called once per entry in order, so the last value passed is the last entry's
					// category.
					SPHApplication.setPDFSection(category);
					
					pdfArray=c.getJSONArray(FeedConstants.FEED_TAG_PDFS);
					thumbsArray=c.getJSONArray(FeedConstants.FEED_TAG_PDF_THUMBS);
					previewsArray=c.getJSONArray(FeedConstants.FEED_TAG_PDF_PREVIEWS);

					pdfURL = c.getString(FeedConstants.FEED_TAG_URL);
					// The date is the text after the last slash: "/abc/xyz" gives "xyz", a URL
					// ending in "/" gives the segment before it because split drops trailing empty
					// strings, and a URL with no slash gives the whole URL.
					String[] s=pdfURL.split("/");
					String date=s[s.length-1];
					PDFPaper paper=new PDFPaper();
					paper.setPdf(pdfArray);
					paper.setThumb(thumbsArray);
					paper.setPreview(previewsArray);
					paper.setUrl(pdfURL);
					paper.setDate(date);
					this.pdfList.add(paper);
					
				}
				// A failure while posting the result, such as a failed cast, is only logged here
				// and does not reach the JSONException handler.
				try{
					Activity activity = (Activity) oneDaycallBack;
					Log.d("activactivityityactivityactivity is ", ""+activity);
					activity.runOnUiThread(new Runnable() {
						public void run() {
							oneDaycallBack.gotPaper(pdfList);
						}
					});
				}catch(Exception e){
					e.printStackTrace();
				}
			
			} catch (JSONException e) {
				Log.d("JSONException", "Couldn't get any data from the url");
				// The error is reported once, on the UI thread.
				Activity activity = (Activity) oneDaycallBack;
				Log.d("activactivityityactivityactivity is ", ""+activity);
				activity.runOnUiThread(new Runnable() {
					public void run() {
						oneDaycallBack.errorGettingPaper(e.toString());
					}
				});
				e.printStackTrace();
			}catch (Exception e) {
				// Other exceptions are only logged, and errorGettingPaper is not called for them.
				Log.d("Exception", "Couldn't get any data from the url");
				e.printStackTrace();
			}
		} else {
			Log.d("ServiceHandler", "Couldn't get any data from the url");
			Activity activity = (Activity) oneDaycallBack;
			activity.runOnUiThread(new Runnable() {
				public void run() {
					oneDaycallBack.errorGettingPaper("Couldn't get any data from the url");
				}
			});
		}
	}

	/**
	 * Method readJsonFromSdcard
	 * 
	 * Reads the cached PdfJson.json of the current date from external storage.
	 * 
	 * @return the file content, or null if it could not be read
	 */	
	private String readJsonFromSdcard() {
		// Stays null until the file opens, so an open failure or a read failure returns null,
		// while an empty file returns "".
		String results=null;
		File sdCard = Environment.getExternalStorageDirectory();
		// The path is the external storage root, then the main folder, then the date, then
		// PdfJson.json.
		File pdfFolder = new File(sdCard.getAbsolutePath() +  "/"+ SPHApplication.getMainFolder()+"/"+date+"/"+"PdfJson.json");

		Log.d("pdfFolderpdfFolderpdfFolder", "pdfFolder " + pdfFolder);

		try {
			BufferedReader reader = new BufferedReader(
					new FileReader(pdfFolder));
			String aDataRow = "";
			results="";
			while ((aDataRow = reader.readLine()) != null) {

				results = results + aDataRow;

				Log.d("resultsresultsresults valueee is ","results "+results);
			}

			reader.close();

			return results;

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public void parseFileFromSdcard(String json){
		String jsonStr = json;
		// This is a local list, separate from the pdfList field, so each call delivers only the
		// papers it parsed.
		ArrayList<PDFPaper> pdfList=new ArrayList<PDFPaper>();
		Log.d("jsonStrjsonStrjsonStrjsonStrjsonStrjsonStr: ", "jsonStr is "+jsonStr);

		if (jsonStr != null) {

			try {

				JSONObject jsonObj = JSONObjectInstrumentation.init(jsonStr);

				// Getting JSON Array node
				bhArray = jsonObj.getJSONArray(PdfDisplayModuleSingleton.getInstance().getJsonFeedRoot());

				bhArray.length();
				for (int i = 0; i < bhArray.length(); i++) {
					JSONObject c = bhArray.getJSONObject(i);

					// Each call throws if its key is missing, so both category keys are still
					// required here; unlike the network path, the category is not passed to
					// SPHApplication.
					c.getString(FeedConstants.FEED_TAG_CATEGORY);
					c.getString(FeedConstants.FEED_TAG_CATEGORY_CN);
					pdfArray=c.getJSONArray(FeedConstants.FEED_TAG_PDFS);
					thumbsArray=c.getJSONArray(FeedConstants.FEED_TAG_PDF_THUMBS);
					previewsArray=c.getJSONArray(FeedConstants.FEED_TAG_PDF_PREVIEWS);

					pdfURL = c.getString(FeedConstants.FEED_TAG_URL);
					
					// The date follows the same last-segment rule as in getJsonFromInternet.
					String[] s=pdfURL.split("/");
					String date=s[s.length-1];

					PDFPaper paper=new PDFPaper();
					paper.setPdf(pdfArray);
					paper.setThumb(thumbsArray);
					paper.setPreview(previewsArray);
					paper.setUrl(pdfURL);
					paper.setDate(date);
					pdfList.add(paper);
					
				}
				
				
				try{
				Activity activity = (Activity) oneDaycallBack;
				Log.d("activactivityityactivityactivity is ", ""+activity);
				activity.runOnUiThread(new Runnable() {
					public void run() {
						
						// gotPaper receives the local list; an empty feed array gives an empty
						// list, not an error.
						oneDaycallBack.gotPaper(pdfList);
					}
				});
				}catch(Exception e){
					e.printStackTrace();
				}
			
			}catch (JSONException e) {
				// Only JSON errors reach the callback, on the UI thread; other failures are
				// just logged.
				Activity activity = (Activity) oneDaycallBack;
				activity.runOnUiThread(new Runnable() {
					public void run() {
						oneDaycallBack.errorGettingPaper(e.toString());
					}
				});
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// A null argument is only logged, and no callback or alert follows.
			Log.d("ServiceHandler", "Couldn't get any data from the url");
		}
	}

	/**
	 * These getters return the last parsed entry's values, or null before any parse.
	 */
	public JSONArray getPdfArray() {
		return pdfArray;
	}

	public JSONArray getThumbsArray() {
		return thumbsArray;
	}

	public JSONArray getPreviewsArray() {
		return previewsArray;
	}

	public String getPdfURL() {
		return pdfURL;
	}

	public void setPdfArray(JSONArray pdfArray) {
		this.pdfArray = pdfArray;
	}

	public void setThumbsArray(JSONArray thumbsArray) {
		this.thumbsArray = thumbsArray;
	}

	public void setPreviewsArray(JSONArray previewsArray) {
		this.previewsArray = previewsArray;
	}

	public void setPdfURL(String pdfURL) {
		this.pdfURL = pdfURL;
	}

	/**
	 * Only a value set before start matters, because run reads the flag once when it begins.
	 */
	public boolean isHasConnection() {
		return hasConnection;
	}

	public void setHasConnection(boolean hasConnection) {
		this.hasConnection = hasConnection;
	}

}
