package com.selsadex.searchmodule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.selsadex.searchmodule.activity.SearchSuggestActivity;
import com.selsadex.searchmodule.callback.OnDataSetChangedListener;
import com.selsadex.searchmodule.callback.OnGetSearchResponseListener;
import com.selsadex.searchmodule.callback.OnSearchResponseListener;
import com.selsadex.searchmodule.callback.OnSuggestResponseListener;
import com.selsadex.searchmodule.util.SearchModuleUtil;

import java.util.Map;

/**
* <h1>SearchModule</h1>
* This class wraps most of the methods needed for the search features
* <p>
* 
*
*/
public class SearchModule 
{
    public static String TAG = "SearchModule";  
    //Allow public access to current class instance by making it singleton 
    public static SearchModule instance = null;
    //allow public access to context from singleton instance
    public static Context context = null;
    //allow public access to searchAPIUrl from singleton instance
    public static String searchAPIUrl = null;
    //allow public access to searchSuggestAPIUrl from singleton instance 
    public static String searchSuggestAPIUrl = null;
    //allow public access to basic auth username from singleton instance
    public static String authUsername = null;
    //allow public access to basic auth password from singleton instance 
    public static String authPassword = null;
    //Generic search result activity that will be reused by search suggest module
    public static Class searchResultActivity = null; 
    //Generic search article activity that will be reused by search suggest module 
    public static Class searchArticleActivity = null; 
    //search Article API url to get article detail using articleId 
    public static String searchArticleAPIUrl = null;  
    //set mininum of keyword (default 3)
    public int minKeyword = 3;
    //set delay to call typeahead (default 1000 milisecond)
    public long keywordSuggestDelay = 1000;
    //set history keyword limit 
    public int searchHistoryLimit = 10; 
    //all notification callback 
    //adapter on data set changed listener 
    public OnDataSetChangedListener onDataSetChangedListener = null;
    //Get more data search response callback 
    public OnGetSearchResponseListener onGetSearchResponseListener = null;
    //typeahead suggest response callback
    public OnSuggestResponseListener onSuggestResponseListener = null; 
    //generic callback for activity or fragment search 
    public static OnSearchResponseListener onSearchResponseListener = null; 
    
    //reference for search suggest activity 
    public Activity searchSuggestActivity = null;
    //reference to save search response text
    public String searchResultResponse = null; 
    
    //shared Volley request queue reused for load more requests
    private RequestQueue requestQueue = null;
    
    /******************************All necessary method for SearchModule***********************************/
    /**
     * Static singleton access to this class 
     * 
     *  
     */
    public static SearchModule getInstance() 
    {
        // Lazily creates one shared instance with no synchronization, so it is meant to be first
        // called from one thread, such as the main thread.
        if(instance == null) {
          instance = new SearchModule();
        }
        return instance;
    } 
    
    
    /**
     * public method to install default settings for this lib
     * require search activity name, searchAPIUrl, suggestAPIUrl
     * 
     * @param searchResultAct
     * @param searchArticleAct 
     * @param searchAPI 
     * @param searchArticleAPI 
     * @param searchSuggestAPI 
     * @param username for basic auth 
     * @param pwd for basic auth 
     *  
     */
    public static void install(Class searchResultAct, Class searchArticleAct, String searchAPI, String searchArticleAPI, String searchSuggestAPI, String username, String pwd, OnSearchResponseListener listener) 
    {
        // All settings are stored in static fields, so a later install call overwrites them for
        // every user of the module.
        searchResultActivity = searchResultAct; 
        searchArticleActivity = searchArticleAct; 
        searchAPIUrl = searchAPI;
        searchArticleAPIUrl = searchArticleAPI; 
        searchSuggestAPIUrl = searchSuggestAPI; 
        authUsername = username;
        authPassword = pwd;
        
        // A non-null listener replaces the current one, so callbacks follow the latest install,
        // matching the context below.
        if(listener != null) {
           onSearchResponseListener = listener;
        }
                
        // The listener must also be a Context, such as an Activity, or this cast throws
        // ClassCastException; the static field then holds that object for the life of the process.
        context = (Context) listener; 
    }
    
    
    /**
    * Get search result activity
    *  
    */
    public Class getSearchResultActivity()
    {
       return searchResultActivity; 
    }
    
    /**
    * Get search article activity
    *  
    */
    public Class getSearchArticleActivity()
    {
       return searchArticleActivity; 
    }
    
    
    /**
    * Get context 
    *  
    */
    public Context getContext()
    {
       return context; 
    }
    
    
    /**
    * Get searchAPIUrl
    *  
    */
    public String getSearchAPIUrl()
    {
       return searchAPIUrl; 
    }
    
    /**
    * Get searchSuggestAPIUrl
    *  
    */
    public String getSearchSuggestAPIUrl()
    {
       return searchSuggestAPIUrl; 
    }
    
    /**
    * Get searchArticleAPIUrl
    *  
    */
    public String getSearchArticleAPIUrl()
    {
       return searchArticleAPIUrl; 
    }
    
     
    //set minimum keyword length 
    public void setMinKeyword(int minKeyword) {
       // Values below 1 are ignored and the current value is kept, which is 3 only if it was never
       // changed.
       if(minKeyword>=1) {
            this.minKeyword = minKeyword;
       } else {
            Log.e(TAG, "minimum keyword must be >= 1, reset to default minimum value 3"); 
       } 
    }
   
   //get minimum keyword value 
   public int getMinKeyword() {
       return this.minKeyword;
   } 
   
   
   //set keyword delay in miliseconds to call typeahead  
   public void setKeywordSuggestDelay(long miliSecond) 
   {
       // Values under 1000 ms are ignored and the current delay is kept unchanged.
       if(miliSecond>=1000) {
           this.keywordSuggestDelay = miliSecond;
       } else {
            Log.e(TAG, "keywordSuggestDelay must be >= 1000, reset to default value 1000"); 
       } 
   } 
   
   //get current delay value in miliseconds to call typeahead 
   public long getKeywordSuggestDelay() 
   {
       return this.keywordSuggestDelay;
   } 
   
   //set maximum history limit to display
   public void setSearchHistoryLimit(int limit) 
   {
       // No range check is done here, unlike the other setters.
       this.searchHistoryLimit = limit;
   } 
   
   //get maximum history limit value 
   public int getSearchHistoryLimit() 
   {
       return this.searchHistoryLimit;
   } 
   
   
   /**
    * method to start new SearchSuggestActivity 
    * from other activity that call this shared module
    * 
    *  
    */
   public void startSearchActivity(Activity act) {
        Intent intent = new Intent(act, SearchSuggestActivity.class);
        act.startActivity(intent);
   }
   
   //setOnDataSetChangedListener 
   public void setOnDataSetChangedListener(OnDataSetChangedListener listener) {
       
       // Only the first non-null listener is kept; pass through the field directly to replace it.
       if(onDataSetChangedListener == null) {
           this.onDataSetChangedListener = listener;
       }
   }
   
   //get current OnDataSetChangedListener  
   public OnDataSetChangedListener getOnDataSetChangedListener() {
       return onDataSetChangedListener;
   }
   
   //setOnSuggestResponseListener
   public void setOnSuggestResponseListener(OnSuggestResponseListener listener) {
       
       // Only the first non-null listener is kept; later calls have no effect.
       if(onSuggestResponseListener == null) {
           this.onSuggestResponseListener = listener;
       }
   }
   
   //get current OnSuggestResponseListener
   public OnSuggestResponseListener getOnSuggestResponseListener() {
       return onSuggestResponseListener;
   }
   
   //setOnSearchResponseListener 
   public void setOnSearchResponseListener(OnSearchResponseListener listener) 
   {
       // Writes the static field, so this setter and install share one listener slot; this
       // setter keeps a listener already set, while install replaces it.
       if(onSearchResponseListener == null) {
           this.onSearchResponseListener = listener;
       }
   }
   
   //getOnSearchResponseListener 
   public OnSearchResponseListener getOnSearchResponseListener() 
   {
      return onSearchResponseListener;
   }
   
   //setOnGetSearchResponseListener 
   public void setOnGetSearchResponseListener(OnGetSearchResponseListener listener) 
   {
           // Unlike the other setters, this one always replaces the current listener, including
           // with null.
           this.onGetSearchResponseListener = listener;
   }
   
   //getOnGetSearchResponseListener 
   public OnGetSearchResponseListener getOnGetSearchResponseListener() 
   {
      return onGetSearchResponseListener;
   }
   
    
   /** 
    * method to set the search suggest activity reference
    * 
    *  
    * @param act Activity
    */ 
    public void setSearchSuggestActivity(Activity act) {
        this.searchSuggestActivity = act;
    }
   
   //get current activity reference 
   public Activity getSearchSuggestActivity() {
       return searchSuggestActivity;
   }
   
    
    /**
    * Get more search result for list view load more button 
    * 
    * @param act
    * @param encodedKeyword
    * @param page
    * 
    */
   public void getMoreSearchResult(Activity act, final String keyword, final String encodedKeyword, final int page)
   { 
      // The search URL is a format string taking the encoded keyword first and the page number
      // second, e.g. "...?q=%s&page=%d" with ("news", 2) gives "...?q=news&page=2".
      String urlRequest = String.format(getInstance().getSearchAPIUrl(), encodedKeyword, page); 
    
      //set Volley request queue 
      if(requestQueue == null) {
          requestQueue = Volley.newRequestQueue(act.getApplicationContext());
      }
      RequestQueue queue = requestQueue;
         
      // Request a string response from the provided URL.
      StringRequest req = new StringRequest(
              urlRequest, 
              
              new Response.Listener<String>() {
            
              @Override
              public void onResponse(String response) {
                 // Throws NullPointerException if no OnGetSearchResponseListener has been set
                 // before the response arrives.
                 getInstance().getOnGetSearchResponseListener().OnGetSearchResponseSuccess(response, keyword, encodedKeyword, page); 
              }
      
      }, new Response.ErrorListener() {
          @Override
          public void onErrorResponse(VolleyError error) {
              VolleyErrorType errorType = SearchModuleUtil.getVolleyErrorType(error);
              getInstance().getOnGetSearchResponseListener().OnGetSearchResponseError(error, errorType); 
          }
       }) {
          
          //add BASIC AUTH header 
          @Override   
          public Map<String,String> getHeaders() throws AuthFailureError 
          {
             // Every request carries the basic auth header built from the installed username and
             // password.
             return SearchModuleUtil.createBasicAuthHeader();
          }
      };
          
      // Add the request to the RequestQueue.
      if(SearchModuleUtil.isNetworkAvailable()) {
          queue.add(req);
      } else {
          getInstance().getOnGetSearchResponseListener().OnGetSearchResponseError(null, VolleyErrorType.NetworkError);
      }  
   } 
   
   //set to save search result response 
   public void setSearchResultResponse(String response) 
   {
       this.searchResultResponse = response; 
   }
   
   //get current search result response 
   public String getSearchResultResponse() 
   {
      return searchResultResponse;
   }
  
}
