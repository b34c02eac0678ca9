package com.ps.bt.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ps.bt.model.gson.adconfig.AdConfig;
import com.ps.bt.model.gson.article.Article;
import com.ps.bt.model.gson.article.Feed;
import com.ps.bt.model.gson.menu.Section;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches the older app's feeds. A caller first registers its listener under the feed's URL, then
 * asks for the feed; the listener hears the parsed feed (or the failure) once, on the main thread.
 * MENU reads the drawer's sections (a list of Section), ADCONFIG the ad settings, SECTION a page.
 * A feed fetched with useCache is kept and answered from memory until a forced refresh.
 */
public class DataHub {

    private static DataHub instance;

    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final HashMap<String, OnResponseListener> listeners = new HashMap<String, OnResponseListener>();
    private final HashMap<String, Object> cache = new HashMap<String, Object>();
    private ArrayList<Article> articleList;

    public static synchronized DataHub getInstance() {
        if (instance == null) {
            instance = new DataHub();
        }
        return instance;
    }

    public synchronized void addOnResponseListener(String url, OnResponseListener listener) {
        listeners.put(url, listener);
    }

    public void getBTFeed(final String url, Context context, final BTFEED type, boolean forceRefresh, final boolean useCache) {
        synchronized (this) {
            if (!forceRefresh && useCache && cache.containsKey(url)) {
                deliver(url, type, cache.get(url), null);
                return;
            }
        }
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(url, type, null, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body;
                try {
                    body = response.body().string();
                } catch (IOException e) {
                    deliver(url, type, null, e.toString());
                    return;
                }
                if (!response.isSuccessful()) {
                    deliver(url, type, null, "HTTP " + response.code());
                    return;
                }
                Object data;
                try {
                    data = new Gson().fromJson(body, type == BTFEED.MENU ? new TypeToken<ArrayList<Section>>() {}.getType()
                            : type == BTFEED.ADCONFIG ? AdConfig.class : Feed.class);
                } catch (RuntimeException e) {
                    deliver(url, type, null, e.toString());
                    return;
                }
                if (useCache) {
                    synchronized (DataHub.this) {
                        cache.put(url, data);
                    }
                }
                deliver(url, type, data, null);
            }
        });
    }

    private void deliver(final String url, final BTFEED type, final Object data, final String error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                OnResponseListener listener;
                synchronized (DataHub.this) {
                    listener = listeners.remove(url);
                }
                if (listener == null) {
                    return;
                }
                if (error == null) {
                    listener.onSuccess(type, data);
                } else {
                    listener.onFail(error);
                }
            }
        });
    }

    /**
     * The list an article screen pages through, handed over by the list that opens it.
     */
    public void setArticleList(ArrayList<Article> articleList) {
        this.articleList = articleList;
    }

    public ArrayList<Article> getArticleList() {
        return articleList;
    }
}
