// Stand-in for the AT Internet tag SDK (analytics, not served by any registry). Nothing is sent:
// the tag keeps the settings it is given and every hit its ATParams send, for reading.
package com.atinternet.tag;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ATTag {
    private static ATTag INSTANCE;

    public final String subdomain;
    public final String siteId;
    public String logDomain;
    public boolean debug;
    public final List<Map<String, String>> sentHits = new ArrayList<Map<String, String>>();
    public Object tvTrackingResponse;
    private final TvTrackingManager tvTrackingManager = new TvTrackingManager();

    private ATTag(String subdomain, String siteId) {
        this.subdomain = subdomain;
        this.siteId = siteId;
    }

    public static synchronized ATTag init(Context context, String subdomain, String siteId, String subsite) {
        INSTANCE = new ATTag(subdomain, siteId);
        return INSTANCE;
    }

    public static synchronized ATTag getINSTANCE() {
        return INSTANCE;
    }

    public void setLogDomain(String logDomain) {
        this.logDomain = logDomain;
    }

    public void setModeDebug(boolean debug) {
        this.debug = debug;
    }

    public TvTrackingManager getTvTrackingManager() {
        return tvTrackingManager;
    }

    public void notifyTvTrackingResponse(Object response) {
        tvTrackingResponse = response;
    }

    synchronized void send(Map<String, String> hit) {
        sentHits.add(hit);
    }
}
