// Stand-in for the Outbrain SDK's recommendation thumbnail (not served).
package com.outbrain.OBSDK.Entities;

public class OBThumbnail {
    public String url;

    public String getUrl() { return url; }
}
