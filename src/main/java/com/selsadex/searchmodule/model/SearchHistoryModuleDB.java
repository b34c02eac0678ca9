/*
 * Keeps a most-recent-first list of searched keywords in SharedPreferences as one JSON array
 * string under a single key, so it survives app restarts. Each write method reads the whole list
 * through getSearchHistoryList, changes it in memory, and writes the whole array back with Gson.
 * One shared instance holds the preferences and editor. It reads the context and the history limit
 * from SearchModule only when built, so a changed limit applies only after install() builds a new
 * instance.
 */
package com.selsadex.searchmodule.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.selsadex.searchmodule.SearchModule;
import com.selsadex.searchmodule.gson.KeywordSuggest;

import java.util.ArrayList;
import java.util.List;

//Save Search History into SharedPreferences to be kept across launches and restoring

public class SearchHistoryModuleDB {

    public static SearchHistoryModuleDB instance = null;
    public SharedPreferences sharedPreferences;
    private static String PREF_NAME = "SEARCH_HISTORY";
    private SharedPreferences.Editor editor;
    private static int PRIVATE_MODE = 0;
    private Context context = null;
    private static String SEARCH_HISTORY_JSON = "SEARCH_HISTORY_JSON";
    private int searchHistoryLimit = 10;

    public SearchHistoryModuleDB() {
        context = SearchModule.getInstance().getContext();
        sharedPreferences = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = sharedPreferences.edit();
        searchHistoryLimit = SearchModule.getInstance().getSearchHistoryLimit();
    }

    public static SearchHistoryModuleDB getInstance() {
        if (instance == null) {
            instance = new SearchHistoryModuleDB();
        }
        return instance;
    }

    public static void install() {
        instance = new SearchHistoryModuleDB();
    }

    /**
     * Moves an existing keyword to the front, or inserts a new one at the front and drops the
     * oldest entry when the list is full. With a limit of 10 and ten saved entries, a new keyword
     * removes index 9 and becomes index 0, leaving ten. A repeated keyword only changes the order.
     */
    public void saveSearchHistory(String keyword) {
        KeywordSuggest keywordSuggest = new KeywordSuggest();
        keywordSuggest.text = keyword;
        keywordSuggest.isHistory = true;
        boolean isDuplicate = false;

        List<KeywordSuggest> searchHistoryList = getSearchHistoryList();

        // Matching is exact and case-sensitive on text, and only the first match is moved.
        for (int i = 0; i < searchHistoryList.size(); i++) {
            if (searchHistoryList.get(i).text.equals(keywordSuggest.text)) {
                searchHistoryList.remove(i);
                searchHistoryList.add(0, keywordSuggest);
                isDuplicate = true;
                break;
            }
        }

        //If there's no saved data
        if (searchHistoryList.size() == 0) {
            searchHistoryList.add(keywordSuggest);
        } else if (searchHistoryList.size() > 0 && searchHistoryList.size() < searchHistoryLimit && !isDuplicate) {
            searchHistoryList.add(0, keywordSuggest);
        } else if (searchHistoryList.size() >= searchHistoryLimit && !isDuplicate) {
            searchHistoryList.remove(searchHistoryList.size() - 1);
            searchHistoryList.add(0, keywordSuggest);
        }

        //Save data into Shared preference
        Gson gson = new Gson();
        String jsonString = gson.toJson(searchHistoryList);

        editor.putString(SEARCH_HISTORY_JSON, jsonString);
        // commit() writes synchronously before returning, so a read straight after sees the new
        // list.
        editor.commit();
    }

    /**
     * Returns only the keyword strings in stored order, or an empty list when nothing is saved.
     */
    public ArrayList<String> getSearchHistory() {

        String jsonText = sharedPreferences.getString(SEARCH_HISTORY_JSON, null);

        ArrayList<String> list = new ArrayList<String>();
        if (jsonText != null) {
            Gson gson = new Gson();
            KeywordSuggest[] keyword = gson.fromJson(jsonText, KeywordSuggest[].class);

            for (int i = 0; i < keyword.length; i++) {
                list.add(keyword[i].text);
            }
        }
        return list;
    }

    /**
     * Builds fresh objects that keep only the text and are marked as history, so documentid and
     * articleurl are not read back from storage. Callers get a new mutable list that they can
     * edit.
     */
    public List<KeywordSuggest> getSearchHistoryList() {

        String jsonText = sharedPreferences.getString(SEARCH_HISTORY_JSON, null);

        List<KeywordSuggest> list = new ArrayList<KeywordSuggest>();
        if (jsonText != null) {
            Gson gson = new Gson();
            KeywordSuggest[] keyword = gson.fromJson(jsonText, KeywordSuggest[].class);

            for (int i = 0; i < keyword.length; i++) {
                KeywordSuggest keywordSuggest = new KeywordSuggest();
                keywordSuggest.text = keyword[i].text;
                keywordSuggest.isHistory = true;
                list.add(keywordSuggest);
            }
        }
        return list;
    }

    /**
     * Removes the first entry whose text equals the given one; if none matches, the unchanged list
     * is written back.
     */
    public void deleteSearchHistory(KeywordSuggest keyword) {
        List<KeywordSuggest> finalList = getSearchHistoryList();

        for (int i = 0; i < finalList.size(); i++) {
            if (finalList.get(i).text.equals(keyword.text)) {
                finalList.remove(i);
                break;
            }
        }


        Gson gson = new Gson();
        String jsonString = gson.toJson(finalList);

        editor.putString(SEARCH_HISTORY_JSON, jsonString);
        editor.commit();

    }

    public void clearSearchHistory() {
        // Putting null removes the key from SharedPreferences, so later reads get the null default
        // and return empty lists.
        editor.putString(SEARCH_HISTORY_JSON, null);
        editor.commit();
    }
}
