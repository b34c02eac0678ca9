/*
 * Stores the article text size as a percentage in a small CSS file holding one
 * -webkit-text-size-adjust rule. Index steps 0 to 4 map to 70, 85, 100, 115 and 130 percent.
 * setFontSizeIndex writes the chosen value, and readFontSizeIndex parses it back from the file
 * into the cached field. init must run first with the issue id, because the file path depends on
 * that id unless the global font size setting is on.
 */
package com.valtalia.enews.activities.narticleview;

import com.valtalia.enews.settings.CCISettingsManager;
import com.valtalia.enews.util.AppStorage;
import com.valtalia.enews.util.FileUtils;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.LogInstrumentation;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Handles the current font size
 */
@Instrumented
public enum NewArticleFontSizeHandler {

    INSTANCE;

    public static final String TAG = NewArticleFontSizeHandler.class.getName();

    /**
     * Caches the current font state
     */
    private int currentFontSize;

    private String mIssueId;

    /**
     * Example: index 3 becomes 115 and writes 'adjust:115%'; any index outside 0 to 4 falls back
     * to 100.
     */
    public synchronized void setFontSizeIndex(int index) {
        LogInstrumentation.i(TAG, "changing font size to font index:" + index);
        final int size;
        switch (index) {
            case 0:
                size = 70;
                break;
            case 1:
                size = 85;
                break;
            case 2:
                size = 100;
                break;
            case 3:
                size = 115;
                break;
            case 4:
                size = 130;
                break;
            default:
                size = 100;
        }
        applyFontSize(size);
        currentFontSize = size;
    }

    public int getCurrentFontSize() {
        return currentFontSize;
    }

    /**
     * Refreshes currentFontSize from the file even when the value is not one of the five steps; a
     * stored 90, for example, is cached as 90 but reported as index 2.
     */
    public int readFontSizeIndex() {
        switch (currentFontSize = readFontSize()) {
            case 70:
                return 0;
            case 85:
                return 1;
            case 100:
                return 2;
            case 115:
                return 3;
            case 130:
                return 4;
        }
        return 2;
    }

    /**
     * With the global setting on, every issue shares the plain name fontsizes.css; otherwise each
     * issue gets its own file under its id's OPS folder.
     */
    public final String getFontSizeCssPath() {
        boolean isIssueIdDisabled = CCISettingsManager.INSTANCE.getCCIEmbedKitSettings()
                .getArticleViewFontSizeGlobal();
        final String fontSizeConfigFileName = "fontsizes.css";
        return !isIssueIdDisabled ? mIssueId + "/OPS/" + fontSizeConfigFileName : fontSizeConfigFileName;
    }

    /**
     * Stores the issue id before the path is built from it, and writes the default 100 percent
     * rule only when no file exists yet, so a size saved earlier is kept.
     */
    public synchronized void init(String issueId) {
        mIssueId = issueId;
        File cssFile = AppStorage.getInstance().getAppFile(getFontSizeCssPath());
        if (!cssFile.exists()) {
            writeCss(
                    "html {\n" +
                            "    -webkit-text-size-adjust:100%;\n" +
                            "}");
        }
    }

    public int readFontSize() {
        String text = FileUtils.readAppFile(getFontSizeCssPath());
        return parseFontSize(text);
    }

    /**
     * Clamps to 30..200 before writing, so applyFontSize(250) writes 200; the sizes from
     * setFontSizeIndex all lie inside that range.
     */
    public final synchronized void applyFontSize(int size) {
        size = Math.max(30, Math.min(200, size));
        LogInstrumentation.i(TAG, "Updating font size: '" + size + "'");
        writeCss("html {\n" +
                "    -webkit-text-size-adjust:" + size + "%;\n" +
                "}");
    }

    public final synchronized void writeCss(String newCss) {
        File cssFile = AppStorage.getInstance().getAppFile(getFontSizeCssPath());
        FileUtils.writeStringToFile(newCss, cssFile);
    }

    /**
     * Strips newlines so that the whole-string regex can match across the CSS lines, returning the
     * digits before '%'. No match, or digits too large for an int, give 100.
     */
    public static int parseFontSize(String text) {
        Pattern pattern = Pattern.compile(".*adjust:([\\d]+)%;.*");
        Matcher matcher = pattern.matcher(text.replace("\n", ""));
        if (matcher.matches()) {
            int mostSignificantBit = Integer.MIN_VALUE;
            try {
                mostSignificantBit = Integer.parseInt(matcher.group(1));
            } catch (NumberFormatException nfe) {
                LogInstrumentation.e(TAG, "Could not parse current font size from '" + text + "'");
                return 100;
            }

            return mostSignificantBit;
        } else {
            LogInstrumentation.e(TAG, "Could not parse current font size from '" + text + "'");
            return 100;
        }
    }
}
