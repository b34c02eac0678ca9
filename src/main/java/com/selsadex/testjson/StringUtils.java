/*
 * Builds one JSON URL per entry from its pub_date, which needs at least two dashes or getDate
 * throws.
 */
package com.selsadex.testjson;

import java.util.ArrayList;
import java.util.HashMap;

public class StringUtils {
private static StringBuilder str = new StringBuilder("");

/**
 * Removes every dash, not just the first one.
 */
public static String splitDate(String date){
	return date.replace("-", "");
}

public static String getDate(String date){	
	return date.split("-")[2];
}

public static ArrayList getUrls(ArrayList<HashMap<String, String>> list){
	ArrayList<String> urlList = new ArrayList<String>();
	for(int i=0; i<list.size(); i++){
		HashMap<String, String> pdfDetails = list.get(i);
		String s = pdfDetails.get("pub_date");
		
		// For example, a pub_date of 11-22-33 gives the path segment 112233 followed by zb33.json.
		urlList.add("http://pdfs.example/pdf/"+StringUtils.splitDate(pdfDetails.get("pub_date"))+"/zb"+getDate(pdfDetails.get("pub_date"))+".json");
	}
	return urlList;
}
}
