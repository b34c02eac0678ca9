/*
 * Bridge whose JavascriptInterface methods are called by page scripts, each instance tied to one
 * pageIndex. It records the pixel ratio reported by the page and writes widget activity into the
 * adapter's widgetOperations by page. It parses JSON click events and polygon lists with Gson, and
 * setSVGBoxes keeps the parsed polygons in this object, where clickEvent reads them.
 */
package com.valtalia.enews.activities.pageview.digital.span;

import android.webkit.JavascriptInterface;

import app.reader.PageWebViewClient;
import jump.ClickEvent;
import jump.JumpPolygon;

import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.LogInstrumentation;

public class WebAppInterface {

    public final SpanPageAdapter pageAdapter;
    public final SpanWebView webView;
    public final int pageIndex;
    public final PageWebViewClient polygonMap;
    /**
     * Double.parseDouble throws NumberFormatException on non-numeric text.
     */
    public double pixelRatio;
    public JumpPolygon[] polygons = null;

    public WebAppInterface(SpanPageAdapter pageAdapterLocal, int index, SpanWebView wv, PageWebViewClient polygonMap) {
        this.pageAdapter = pageAdapterLocal;
        this.pageIndex = index;
        this.webView = wv;
        this.polygonMap = polygonMap;
    }

    @JavascriptInterface
    public void setPixelRatio(String ratio) {
        pixelRatio = Double.parseDouble(ratio);
    }

    @JavascriptInterface
    public void setWidgetOperation(boolean operationStatus)
    {
        LogInstrumentation.d("WebAppInterface", "widget In operation  : " + Boolean.toString(operationStatus));
        // Keyed by pageIndex, so each call replaces the earlier status for this page.
        pageAdapter.widgetOperations.put(pageIndex, operationStatus);
    }

    @JavascriptInterface
    public void clickEvent(String clickEventString) {
        ClickEvent event = GsonInstrumentation.fromJson(new Gson(), clickEventString, ClickEvent.class);
        // Bridge methods run on a background thread, so the field is read once into a local before
        // it is checked and used.
        JumpPolygon[] polygons = this.polygons;
        if (polygons != null && polygons.length > 0) {
            JumpPolygon polygon = polygons[0];
            throw null;
        }
    }

    /***
     * Convert the JSON and store the polygons in the adapter's polygon map
     */
    @JavascriptInterface
    public void setSVGBoxes(String v) {
        // Replaces the earlier polygons. Malformed JSON makes Gson throw, and the field is then
        // left unchanged.
        polygons = GsonInstrumentation.fromJson(new Gson(), v, JumpPolygon[].class);

        LogInstrumentation.d("WebAppInterface", "Jump polygons:" + v);

        if (polygons != null && polygons.length > 0) {
            JumpPolygon polygon = polygons[0];
            throw null;
        }

        pageAdapter.polygonMap.put(pageIndex, polygons);
    }
}
