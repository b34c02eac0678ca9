/*
 * Keeps the article text size as a percentage in the app file fontsizes.css, written as a
 * -webkit-text-size-adjust rule and read back by pattern matching. ensureFontSizeFile writes a
 * 100% default when the file is absent; increase and decrease step by 10 from the stored value.
 */
package app.articleview;

import com.valtalia.enews.util.AppStorage;
import com.valtalia.enews.util.FileUtils;
import com.newrelic.agent.android.instrumentation.LogInstrumentation;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * CSS Font Size Utility Methods
 */
abstract public class FontSizeHandler {
	synchronized static public void ensureFontSizeFile() {
		File fontsizeFile = AppStorage.getInstance().getAppFile("fontsizes.css");
		if (!fontsizeFile.exists()) {
			FileUtils.writeStringToFile("html {\n" +
					"    -webkit-text-size-adjust:100%;\n" +
					"}", fontsizeFile);
		}
	}

	synchronized static public int getFontSize() {
		String fontsizeString = FileUtils.readAppFile("fontsizes.css");
		return parseFontSize(fontsizeString);
	}

	synchronized static public void decreaseFontSize() {
		LogInstrumentation.i("FontSizeHandler", "Decreasing font size");
		setFontSize(getFontSize() - 10);
	}

	synchronized static public void increaseFontSize() {
		LogInstrumentation.i("FontSizeHandler", "Increasing font size");
		setFontSize(getFontSize() + 10);
	}

	static public void setFontSize(int i) {
		// Clamped to 30 through 200: 195 plus 10 becomes 200, and 35 minus 10 becomes 30.
		i = Math.max(30, Math.min(200, i));
		LogInstrumentation.i("FontSizeHandler", "Updating font size: '" + i + "'");
		FileUtils.writeAppFile("html {\n" +
				"    -webkit-text-size-adjust:" + i + "%;\n" +
				"}", "fontsizes.css");
	}

	public static int parseFontSize(String fontsizeString) {
		// Newlines are removed first so the pattern can span the whole rule in one line; the
		// string must not be null. An unmatched string or a number too large for int falls back to
		// 100.
		Matcher m = Pattern.compile(".*adjust:([\\d]+)%;.*").matcher(fontsizeString.replace("\n", ""));
		if (m.matches()) {
			try {
				return Integer.parseInt(m.group(1));
			} catch (NumberFormatException nfe) {
				LogInstrumentation.e("FontSizeHandler", "Could not parse current font size from '" + fontsizeString + "'");
			}
		} else {
			LogInstrumentation.e("FontSizeHandler", "Could not parse current font size from '" + fontsizeString + "'");
		}

		return 100;
	}
}
