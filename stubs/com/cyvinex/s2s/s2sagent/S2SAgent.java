/*
 * Stand-in for the GfK S2S agent (not served by any registry). It keeps the impressions it is
 * given in memory, in order; nothing is sent anywhere.
 */
package com.cyvinex.s2s.s2sagent;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class S2SAgent {
    private final String agentId;
    private final List<LinkedHashMap<String, String>> impressions = new ArrayList<>();

    public S2SAgent(String agentId, String agentKey, Context context) {
        this.agentId = agentId;
    }

    public void impression(String contentId, LinkedHashMap<String, String> customParams) {
        LinkedHashMap<String, String> impression = new LinkedHashMap<>(customParams);
        impression.put("contentId", contentId);
        impressions.add(impression);
    }
}
