package settings.view;

import android.graphics.Color;

import org.json.JSONObject;

/**
 * Display settings an issue carries for its pages: zoom factor (-1 leaves the page's own maximum
 * scale), page background colour and the gutter between two pages shown side by side.
 */
public class ViewConfig {

    public final double zoomFactor;
    public final int backgroundColor;
    public final int gutterWidth;

    public ViewConfig(JSONObject json) {
        JSONObject config = json == null ? new JSONObject() : json;
        zoomFactor = config.optDouble("zoomFactor", -1.0);
        backgroundColor = Color.parseColor(config.optString("backgroundColor", "#FFFFFF"));
        gutterWidth = config.optInt("gutterWidth", 0);
    }

    public double getZoomFactor() {
        return zoomFactor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getGutterWidth() {
        return gutterWidth;
    }
}
