/*
 * Extends the app settings with one issue's view configuration, taken once at construction, so
 * zoom factor, preview background color and landscape gutter width come from the issue instead of
 * resources.
 */
package settings.view;

import android.content.Context;

import app.article.Issue2;

public class LayoutSettings extends AppSettings2 {

    public ViewConfig viewConfig;

    public LayoutSettings(Context context, Issue2 issue) {
        super(context);
        viewConfig = issue.getViewConfig();
    }

    public double getZoomFactor() {
        return viewConfig.getZoomFactor();
    }

    @Override
    public int getIssuePreviewHtmlBackgroundColor() {
        return viewConfig.getBackgroundColor();
    }

    @Override
    public int getIssuePreviewLandscapeGutterWidth() {
        return viewConfig.getGutterWidth();
    }
}
