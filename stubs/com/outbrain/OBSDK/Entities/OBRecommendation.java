// Stand-in for the Outbrain SDK's recommendation (not served).
package com.outbrain.OBSDK.Entities;

public class OBRecommendation {
    public String content, sourceName, url;
    public OBThumbnail thumbnail;

    public String getContent() { return content; }
    public String getSourceName() { return sourceName; }
    public String getUrl() { return url; }
    public OBThumbnail getThumbnail() { return thumbnail; }
    /**
     * Always false, unlike the SDK's per-recommendation flag.
     */
    public boolean isPaid() { return false; }
}
