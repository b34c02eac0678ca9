package com.ps.bt.util;

/**
 * Constants and helpers of the older app's screens.
 */
public class BTUtil {

    /**
     * The section feed (format arguments: feed name, page from 1): the feed server's base URL
     * setting. The host is a placeholder; tests point it at a local server.
     */
    public static String SECTION_URL = "https://feeds.example/section/%s/%d";
}
