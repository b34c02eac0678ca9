// Stand-in for the AT Internet tag SDK (analytics, not served by any registry). Nothing is sent:
// a hit is the map of its parameters, handed to ATTag on xt_sendTag (nothing when ATTag has no instance).
package com.atinternet.tag;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the hit's parameters in insertion order under short keys, and each setter overwrites its
 * own keys. xt_sendTag hands ATTag a copy of the map, so later changes do not alter hits already
 * kept.
 */
public class ATParams {
    public enum clicType { navigation, action, download, exitPage }

    public enum mediaAction { Play, Pause, Stop, Move, Refresh }

    public enum mediaType { mediaTypeVideo, mediaTypeAudio }

    public enum mediaQuality { quality44khz }

    public enum mediaStream { mediaStream128kpbs }

    public enum mediaSource { sourceInt, sourceExt }

    public enum mediaExtension { mp4 }

    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public void setLevel2(String level2) {
        params.put("s2", level2);
    }

    public void setPage(String page) {
        params.put("p", page);
    }

    public void setCustomCritera(String key, String value) {
        params.put("x" + key, value);
    }

    public void setVisitorIdentified(boolean numeric, String visitorId, String category) {
        params.put("an", visitorId);
        params.put("ac", category);
    }

    public void setSearchEngineKeywords(String keywords, String resultPages) {
        params.put("mc", keywords);
        params.put("np", resultPages);
    }

    public void xt_click(String level2, String name, clicType type) {
        params.put("s2", level2);
        params.put("p", name);
        params.put("clic", type.name());
    }

    public void xt_rm(mediaType type, String level2, String id, String name, mediaAction action, String refresh,
            String duration, mediaQuality quality, mediaStream stream, mediaSource source, boolean live, String size,
            mediaExtension extension) {
        params.put("type", type.name());
        params.put("s2", level2);
        params.put("m_id", id);
        params.put("p", name);
        params.put("a", action == null ? null : action.name());
        params.put("m1", duration);
    }

    public void xt_sendTag() {
        ATTag tag = ATTag.getINSTANCE();
        if (tag != null) {
            tag.send(new LinkedHashMap<String, String>(params));
        }
    }
}
