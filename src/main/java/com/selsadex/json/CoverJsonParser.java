/*
 * Builds a list of PDFCover entries, each holding a cover and a publication date, from a JSON feed
 * on a worker thread. run picks the source: the network through ServiceHandler when hasConnection
 * is set, otherwise the cover.json file cached under the feed root folder on external storage.
 * Both paths read the array named by the singleton's feed-root key and fill the shared coverDTO
 * list. They then post gotCover or errorGettingCover to the callback through runOnUiThread.
 */
package com.selsadex.json;

import android.app.Activity;
import android.os.Environment;
import android.util.Log;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.selsadex.controller.PdfDisplayModuleSingleton;
import com.selsadex.download.PDFCover;
import com.selsadex.pdf.R;
import com.selsadex.testjson.FeedConstants;
import com.selsadex.testjson.PdfCoverCallBack;
import com.selsadex.util.PdfUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoverJsonParser extends Thread implements Runnable {


	/**
	 * Holds the most recently parsed feed array; either parse path sets it, and getCoverJSON
	 * returns it.
	 */
	private JSONArray coverJSON = null;
	private ArrayList<String> pubDate=new ArrayList<String>();
	private ArrayList<String> coverImage=new ArrayList<String>();
	/**
	 * Gains one PDFCover per feed entry; gotCover receives this same list instance.
	 */
	private ArrayList<PDFCover>  coverDTO= new ArrayList<PDFCover>();;
	// url to make request
	private String url;

	private PdfCoverCallBack pdfCoverCallBack;

	/**
	 * run reads this once when it starts to choose between the network and the cached file, so
	 * only a value set before start has any effect.
	 */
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
	public CoverJsonParser(PdfCoverCallBack callBack,String url,boolean hasConnection) {
		pdfCoverCallBack = callBack;
		this.url=url;
		this.hasConnection=hasConnection;
	}
	
	/**
	 * Method run
	 * 
	 * Loads the cover feed from the url when connected, otherwise from the cached cover.json
	 * on external storage.
	 */
	public void run(){
		
		try {
			
			if(hasConnection){
				Log.d("ASL", "getJsonFromInternet getJsonFromInternet getJsonFromInternet");
				getJsonFromInternet();
			}else{
				Log.d("ASL", "No Internet Connection");
			
				// The cast happens before the file is read, so a callback that is not an Activity
				// fails here and goes straight to the catch below.
				final Activity act = (Activity) pdfCoverCallBack;
				String json = readJsonFromSdcard();
				Log.d("ASL", "json "+json);
				
				// An existing but empty file gives "" rather than null, so it goes to the parser,
				// which reports a JSON error instead of showing the not-found alert.
				if (json!= null) {
					
					parseFileFromSdcard(json);
					
				}else{
					Log.d("ASL", "json Calling AlertActivity");
					// The alert has to be shown on the UI thread, so it is posted there instead of
					// being shown from this worker thread.
					act.runOnUiThread(new Runnable() {
						Activity act = (Activity) pdfCoverCallBack;

						public void run() {
							PdfUtil.getAlert(act, act.getString(R.string.cover_not_found), act.getString(R.string.feed_error));
						}
					});
					
				}
			}
			
		} catch (final Exception e) {
			// Catches whatever escapes the branches above and reports the exception's toString
			// text to the callback on the UI thread.
			e.printStackTrace();
			Activity activity = (Activity) pdfCoverCallBack;
			activity.runOnUiThread(new Runnable() {
				public void run() {
					
					pdfCoverCallBack.errorGettingCover(e.toString());
				}
			});
		}

	}

	/**
	 * Method getJsonFromInternet
	 * 
	 * Downloads the cover feed from the url and passes the parsed covers to the callback on the UI thread.
	 */	
	public void getJsonFromInternet(){
		// Creating service handler class instance
		ServiceHandler sh = new ServiceHandler();

		// Making a request to url and getting response
		try {
			// Runs synchronously on this worker thread; results reach the caller only through the
			// callback.
			String jsonStr = sh.makeServiceCall(url,1);
			
			// A literal "401" response is reported as an error and is not parsed any further.
			if(jsonStr.equals("401")){
				
				Activity activity = (Activity) pdfCoverCallBack;
				activity.runOnUiThread(new Runnable() {
					public void run() {
						
						pdfCoverCallBack.errorGettingCover("401");
					}
				});
				return;
				
			}

			Log.d("Response: ", "> " + jsonStr);
			if (jsonStr != null) {

				// init throws JSONException for text that is not a JSON object, and the catch
				// below turns that into errorGettingCover.
				JSONObject jsonObj = JSONObjectInstrumentation.init(jsonStr);

				// Getting JSON Array node
				coverJSON = jsonObj.getJSONArray(PdfDisplayModuleSingleton.getInstance().getJsonFeedRoot());

				coverJSON.length();
				// Every entry needs both the pub-date key and the cover key; getString throws on a
				// missing key, which ends the loop, so gotCover is not called.
				for (int i = 0; i < coverJSON.length(); i++) {
					JSONObject c = coverJSON.getJSONObject(i);

					String pubdate = c.getString(FeedConstants.FEED_TAG_PUB_DATE);
					String cover = c.getString(FeedConstants.FEED_TAG_COVER);

					PDFCover pdfcover=new PDFCover();
					pdfcover.setCover(cover);
					pdfcover.setPub_date(pubdate);
					coverDTO.add(pdfcover);
				}
				
				Activity activity = (Activity) pdfCoverCallBack;
				Log.d("activactivityityactivityactivity is ", ""+activity);
				// gotCover runs later on the UI thread and receives coverDTO itself, so any later
				// change to the list is visible to the callback.
				activity.runOnUiThread(new Runnable() {
					public void run() {
						
						pdfCoverCallBack.gotCover(coverDTO);
					}
				});

			} else {
				Log.d("ServiceHandler", "Couldn't get any data from the url");
			}
		} catch (final Exception e) {
			e.printStackTrace();
			Activity activity = (Activity) pdfCoverCallBack;
			activity.runOnUiThread(new Runnable() {
				public void run() {
					
					pdfCoverCallBack.errorGettingCover(e.toString());
				}
			});
		}
	}

	/**
	 * Method readJsonFromSdcard
	 * 
	 * Reads the cached cover.json from external storage.
	 * 
	 * @return the file content, or null if the file does not exist or cannot be opened
	 */	
	private String readJsonFromSdcard() {
		// Starts as "" rather than null, so an existing empty file returns "" and not null.
		String results="";
		File sdCard = Environment.getExternalStorageDirectory();
		// The path is the external storage root, then the feed root folder, then cover.json.
		File pdfFolder = new File(sdCard.getAbsolutePath() +  "/"+ FeedConstants.FEED_TAG_ROOT_FOLDER+"/"+"cover.json");
		Log.d("ASL", "pdfFolder "+pdfFolder);
		Log.d("ASL", "pdfFolder.exists "+pdfFolder.exists());
		
		if(pdfFolder.exists()){
			try {
				BufferedReader reader = new BufferedReader(
						new FileReader(pdfFolder));
				try {
					String aDataRow = "";

					// Lines are concatenated without their newline characters; the parser does not
					// need them, because valid JSON has no raw line breaks inside strings.
					while ((aDataRow = reader.readLine()) != null) {

						results = results + aDataRow;

						Log.d("resultsresultsresults valueee is ","results "+results);
					}

					reader.close();

				} catch (IOException e) {
					// A read error is only logged, and the text read up to that point is still
					// returned.
					e.printStackTrace();
				}

				return results;

			} catch (FileNotFoundException e) {
				e.printStackTrace();

			} catch (Exception e) {
				e.printStackTrace();

			}
		}else{
			// Null is returned when the file does not exist, which triggers the not-found
			// alert in run.
			return null;
		}

		// Reached only after an open failure; returns null so the caller shows the not-found
		// alert.
		return null;
	}
	
	/**
	 * Parses cached feed text with the same per-entry rules as the network path and reports
	 * through the same callbacks; because it is public, any feed text can be passed in directly.
	 */
	public void parseFileFromSdcard(String json){
		try {
			String jsonStr = json;
			Log.d("Response: ", "> " + jsonStr);
			if (jsonStr != null) {

				// The inner catch handles malformed JSON and missing keys; other exceptions fall
				// through to the outer catch.
				try {
					JSONObject jsonObj = JSONObjectInstrumentation.init(jsonStr);
					Log.d("Calling saveJson", "saveJson ");

					Log.d("After saveJson", "saveJson ");
					Log.d("Getting JSON Array node: ", "jsonObj "+jsonObj);
					// Getting JSON Array node

					coverJSON = jsonObj.getJSONArray(PdfDisplayModuleSingleton.getInstance().getJsonFeedRoot());


					coverJSON.length();
					// As in the network path, one entry without a pub-date or cover key aborts the
					// list and leads to errorGettingCover instead of gotCover.
					for (int i = 0; i < coverJSON.length(); i++) {
						JSONObject c = coverJSON.getJSONObject(i);

						String pubdate = c.getString(FeedConstants.FEED_TAG_PUB_DATE);
						String cover = c.getString(FeedConstants.FEED_TAG_COVER);
						Log.d("pubdatepubdatepubdatepubdate: ", ""+pubdate);
						Log.d("covercovercovercovercovercover: ", ""+cover);
						PDFCover pdfcover=new PDFCover();
						pdfcover.setCover(cover);
						pdfcover.setPub_date(pubdate);
						coverDTO.add(pdfcover);
					}
					Activity activity = (Activity) pdfCoverCallBack;
					Log.d("activactivityityactivityactivity is ", ""+activity);
					activity.runOnUiThread(new Runnable() {
						public void run() {
							
							pdfCoverCallBack.gotCover(coverDTO);
						}
					});
					
				} catch (final JSONException e) {
					e.printStackTrace();
					Activity activity = (Activity) pdfCoverCallBack;
					activity.runOnUiThread(new Runnable() {
						public void run() {
							pdfCoverCallBack.errorGettingCover(e.toString());
						}
					});

				}

			} else {
				Log.d("ServiceHandler", "Couldn't get any data from the url");
			}
		} catch (final Exception e) {
			e.printStackTrace();
			Activity activity = (Activity) pdfCoverCallBack;
			activity.runOnUiThread(new Runnable() {
				public void run() {
					pdfCoverCallBack.errorGettingCover(e.toString());
				}
			});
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
		return pdfCoverCallBack;
	}

	/**
	 * Any replacement must also be an Activity, because every result is posted through a cast to
	 * Activity.
	 */
	public void setPdfCoverCallBack(PdfCoverCallBack pdfCoverCallBack) {
		this.pdfCoverCallBack = pdfCoverCallBack;
	}

	public boolean isHasConnection() {
		return hasConnection;
	}

	public void setHasConnection(boolean hasConnection) {
		this.hasConnection = hasConnection;
	}

}
