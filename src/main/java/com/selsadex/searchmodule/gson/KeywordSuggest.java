package com.selsadex.searchmodule.gson;

//GSON: Keyword Suggestion & DB: Search History

public class KeywordSuggest {
    public String text;
    public String documentid;
    public String articleurl;
    /**
     * Only entries read back from the stored search history set this to true; new instances start
     * false.
     */
    public boolean isHistory = false;
}
