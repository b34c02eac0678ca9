/*
 * Fetches Outbrain recommendations for one article URL and hands them to a registered listener as
 * a single HTML string. loadRecommendation starts the fetch. On success, unpaid items are sorted
 * into an internal list and paid items into an external list. Both lists go to generateHTMLResult,
 * and the result is stored in obContent before the listener is told. setOnCallbackListener must
 * run before the fetch completes, because both outcome handlers call the listener directly.
 */
package com.ps.bt.request;

import com.outbrain.OBSDK.Entities.OBRecommendation;
import com.outbrain.OBSDK.Entities.OBRecommendationsResponse;
import com.outbrain.OBSDK.FetchRecommendations.OBRequest;
import com.outbrain.OBSDK.FetchRecommendations.RecommendationsListener;
import com.outbrain.OBSDK.Outbrain;
import com.ps.bt.util.BTUtil;

import java.util.ArrayList;

import org.apache.commons.lang.StringEscapeUtils;

public class OBController {

	/**
	 * Success receives the HTML built by generateHTMLResult; failure carries no detail.
	 */
	public static interface OBCallbackListener {

		public void OBRequestSuccess(String recommendations);
		
		public void OBRequestFailed();
	}
	
	/* Class members */
	public String articleUrl = null;
	/**
	 * Unpaid recommendations; created once in the constructor and added to on every successful
	 * fetch.
	 */
	public ArrayList<OBRecommendation> inList = null;
	/**
	 * Last HTML result; null before any result arrives and after a failed fetch.
	 */
	public String obContent = null;
	public OBCallbackListener obCallbackListener = null;
	
	public OBController(String url) {
		articleUrl = url;
		inList = new ArrayList<OBRecommendation>();
	}
	
	/* Call Outbrain SDK to load recommendations; result is delivered via the callback listener */
	public OBController loadRecommendation() {
		// Test mode is on whenever BTUtil.isProduction is false.
		Outbrain.setTestMode(!BTUtil.isProduction);
		OBRequest request = new OBRequest();
		request.setWidgetId("SDK_3");
		request.setUrl(articleUrl);
		Outbrain.fetchRecommendations(request, new RecommendationsListener() {

			@Override
			public void onOutbrainRecommendationsSuccess(
					OBRecommendationsResponse response) {
				// Each recommendation goes to exactly one list: isPaid() true goes to exList,
				// otherwise to inList.
				ArrayList<OBRecommendation> OBList = new ArrayList<OBRecommendation>();
				ArrayList<OBRecommendation> exList = new ArrayList<OBRecommendation>();
				OBList.addAll(response.getAll());
				for (int i = 0; i < OBList.size(); i++) {
					if (OBList.get(i).isPaid()) {
						exList.add(OBList.get(i));
					} else {
						inList.add(OBList.get(i));
					}
				}
				// Stored before notifying, so getOutbrainResult called from inside the callback
				// returns the same string.
				obContent = generateHTMLResult(inList, exList);
				obCallbackListener.OBRequestSuccess( obContent );
			}

			@Override
			public void onOutbrainRecommendationsFailure(Exception e) {
				obContent = null;
				obCallbackListener.OBRequestFailed();
			}
		});
		// Returns null rather than this; the result reaches callers only through the listener or
		// getOutbrainResult.
		return null;
	}

	/* Return outbrain result (html result) */
	public String getOutbrainResult() {
		return obContent;
	}
	
	/* Register callback listener */
	public void setOnCallbackListener(OBCallbackListener l) {
		obCallbackListener = l;
	}

	/* Generate outbrain result set as html */
	public static String generateHTMLResult(
			ArrayList<OBRecommendation> internalList,
			ArrayList<OBRecommendation> externalList) {
		// Builds two sections, each with a header and one link block per item. Text and URLs from
		// recommendations pass through escapeHtml before they are placed in attributes or content.
		String obContent = "<div style=\"color:#007bad;font-family:OpenSansSemiBold;border-bottom: 2px solid rgba(0, 0, 0, 0.15);margin-bottom:10px;padding-bottom:5px;\"><b>MORE FROM THE BUSINESS TIMES</b></div>";
		for (int i = 0; i < internalList.size(); i++) {
			// Internal items link to traffic.outbrain.com plus the loop index, e.g. the third item
			// gets /2, not to the recommendation's own URL.
			obContent += "<a href=\"http://traffic.outbrain.com/"+i+"\" target=\"blank\" >";
			obContent += "<div class=\"ob_item_div\">";
			obContent += "<table id=\"ob_item_table\"<tbody><tr><td><div class=\"ob_item_img\">";
			obContent += "<img src=\"" + StringEscapeUtils.escapeHtml(internalList.get(i).getThumbnail().getUrl()) + "\">";
			obContent += "</div></td><td>";
			obContent += "<div class=\"ob_item_content\">"
					+ StringEscapeUtils.escapeHtml(internalList.get(i).getContent()) + "</div>";
			obContent += "</td></tr></tbody></table></div></a>";
		}
		obContent += "<div style=\"color:#007bad;font-family:OpenSansSemiBold;border-bottom: 2px solid rgba(0, 0, 0, 0.15);margin:25px 0 10px 0;padding-bottom:5px;\"><b>MORE FROM AROUND THE WEB</b></div>";
		for (int i = 0; i < externalList.size(); i++) {
			// External items link to their own escaped URL and also show their source name.
			obContent += "<a href=\""
					+ StringEscapeUtils.escapeHtml(externalList.get(i).getUrl()) + "\" target=\"blank\" >";
			obContent += "<div class=\"ob_item_div\">";
			obContent += "<table id=\"ob_item_table\"<tbody><tr><td><div class=\"ob_item_img\">";
			obContent += "<img src=\"" + StringEscapeUtils.escapeHtml(externalList.get(i).getThumbnail().getUrl())
					+ "\">";
			obContent += "</div></td><td>";
			obContent += "<div class=\"ob_item_content\">"
					+ StringEscapeUtils.escapeHtml(externalList.get(i).getContent()) + "</div>";
			obContent += "<div class=\"source\">" + StringEscapeUtils.escapeHtml(externalList.get(i).getSourceName())
					+ "</div>";
			obContent += "</td></tr></tbody></table></div></a>";
		}
		obContent += "<div class=\"ob-logo-div\"><a class='oblink' href='http://www.outbrain.com/what-is/default/en-mobile/'>Recommended by&nbsp&nbsp<img class=\"ob-logo-img\" src=\"img/ob-logo.png\"/></a></div>";
		// The logo markup above always contains single quotes, so this branch runs on every call
		// and the returned HTML is always JavaScript-escaped, e.g. " becomes \" and ' becomes \'.
		if(obContent.contains("'")) {
			obContent = StringEscapeUtils.escapeJavaScript(obContent);
		}
		return obContent;
	}
}
