/*
 * Runs one HTTP GET and reports the outcome to a callback: the whole body as a string on a 2xx
 * answer, otherwise the last response code. Redirects are followed by hand, so the loop reissues
 * the request for each 301, 302 or 303 target until a final answer, an error or the redirect cap
 * ends it. Each pass's finally block closes the gzip stream and disconnects, and the outer finally
 * picks the callback method from isNetworkError and data.
 */
package com.elderix.sdk.fetch;

import com.elderix.sdk.campaign.MultiMemberGzipInputStream;
import com.elderix.sdk.config.AppConfig;
import com.elderix.sdk.util.Logger;
import com.elderix.sdk.util.RedirectResolver;
import com.newrelic.agent.android.instrumentation.URLConnectionInstrumentation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

class HttpFetchTask implements Runnable {

    final String url;
    final HttpFetcher.Callback callback;

    public HttpFetchTask(String url, HttpFetcher.Callback callback) {
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Cleared only after a 2xx body has been read in full; every other exit leaves it true and
        // leads to onFailure.
        boolean isNetworkError = true;
        InputStream byteStream = null;
        InputStreamReader inputStreamReader = null;
        HttpURLConnection huc = null;
        String data = null;
        String urlString = this.url;
        int redirectCount = 0;
        // Keeps the last code received; it stays -1 when no response arrives, e.g. a malformed URL
        // or a connect timeout on the first hop, and that -1 is what onFailure gets.
        int respCode = -1;
        try
        {
            do
            {
                try
                {
                    URL url = new URL(urlString);

                    if (AppConfig.debugEnabled) {
                        Logger.log("HTTP_GET[%s]", urlString);
                    }

                    if (huc != null) {
                        huc.disconnect();
                        huc = null;
                    }

                    huc = (HttpURLConnection)URLConnectionInstrumentation.openConnection(url.openConnection());
                    huc.setConnectTimeout(30000);
                    huc.setReadTimeout(60000);
                    huc.setRequestMethod("GET");
                    // Automatic redirects are off so that redirectCount can cap the hops; the 3xx
                    // branch below handles them itself.
                    huc.setInstanceFollowRedirects(false);
                    huc.setRequestProperty("Accept", "text/html,application/xhtml+xml,application/xml");
                    huc.addRequestProperty("Accept-Encoding", "gzip");
                    huc.connect();

                    respCode = huc.getResponseCode();
                    if (respCode >= 200 && respCode < 300)
                    {
                        String contentEncoding = huc.getContentEncoding();
                        StringBuilder stringBuilder = new StringBuilder();

                        // The check is case-insensitive and matches any encoding header containing
                        // gzip; such bodies are decoded as multi-member gzip and read as UTF-8,
                        // while other bodies use the platform default charset.
                        if (contentEncoding != null && contentEncoding.toLowerCase().indexOf("gzip") != -1) {
                            InputStream inputStream = huc.getInputStream();
                            byteStream = new MultiMemberGzipInputStream(inputStream);
                            inputStreamReader = new InputStreamReader(byteStream, "UTF-8");
                        } else {
                            inputStreamReader = new InputStreamReader(huc.getInputStream());
                        }

                        BufferedReader buffReader = new BufferedReader(inputStreamReader);
                        String line = null;
                        while ((line = buffReader.readLine()) != null)
                        {
                            // readLine drops line terminators, so a body of "a\nb" arrives as
                            // "ab".
                            stringBuilder.append(line);
                        }

                        isNetworkError = false;
                        data = stringBuilder.toString();
                        break;
                    }
                    else if (respCode == HttpURLConnection.HTTP_MOVED_TEMP || respCode == HttpURLConnection.HTTP_MOVED_PERM ||
                            respCode == HttpURLConnection.HTTP_SEE_OTHER)
                    {
                        urlString = RedirectResolver.resolve(huc, urlString);
                        // The count is raised before the test, so redirects 1 to 4 continue and
                        // the fifth stops the loop with respCode holding that 3xx code; a null
                        // resolved location also stops it.
                        if (urlString != null && ++redirectCount < 5)
                        {
                            continue;
                        }
                        else
                        {
                            break;
                        }
                    }
                    else
                    {
                        break;
                    }
                }
                catch (Exception e)
                {
                    // Any exception, including a read timeout after 60 seconds, ends the fetch
                    // with the code seen so far.
                    break;
                }
                finally
                {
                    if (byteStream != null) {
                        try {
                            byteStream.close();
                        }
                        catch (IOException ex) {
                        }
                    }
                    if (huc != null) {
                        huc.disconnect();
                    }
                }
            }
            while(true);
        }
        finally
        {
            // The callback is notified even when an error escapes the loop
            if (!isNetworkError && data != null) {
                callback.onSuccess(data);
            } else {
                callback.onFailure(respCode);
            }
        }
    }
}
