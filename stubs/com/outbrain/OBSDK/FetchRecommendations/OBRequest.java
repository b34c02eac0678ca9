// Stand-in for the Outbrain SDK's recommendation request (not served).
package com.outbrain.OBSDK.FetchRecommendations;

public class OBRequest {
    public String url, widgetId;
    public int widgetIndex;

    public void setUrl(String url) { this.url = url; }
    public void setWidgetId(String widgetId) { this.widgetId = widgetId; }
    public void setWidgetIndex(int widgetIndex) { this.widgetIndex = widgetIndex; }
}
