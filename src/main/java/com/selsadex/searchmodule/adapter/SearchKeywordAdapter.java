/*
 * Fills the suggest list from one list of KeywordSuggest items. Each row shows the item's text,
 * and history items also get a delete button. Rows are recycled through a tag holder. Deleting a
 * history row removes it from the history store and from the list, and the overridden refresh then
 * reports the new size to the module's data-set listener, which must already be set.
 */
package com.selsadex.searchmodule.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selsadex.searchmodule.R;
import com.selsadex.searchmodule.SearchModule;
import com.selsadex.searchmodule.gson.KeywordSuggest;
import com.selsadex.searchmodule.model.SearchHistoryModuleDB;

import java.util.List;

/**
* <h1>SearchKeywordAdapter</h1>
* This class core adapter to display both history keywords and 
* typeahead suggest return values from API response 
* <p>
* 
* 
*
*/

public class SearchKeywordAdapter extends BaseAdapter {
    
    private Activity activity = null;
    /**
     * The caller's list is kept by reference, so removals made here also change that list.
     */
    private List<KeywordSuggest> data = null;
    private LayoutInflater inflater;
    
    static class ViewHolder {
        public ImageButton ib_deleteHistory;
        public TextView tv_keyword;
    }

    public SearchKeywordAdapter(Activity act, List<KeywordSuggest> d) {
        activity = act;
        data = d;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
       return data.size();
    }

    public KeywordSuggest getItem(int position) {
       return data.get(position);  
    }

    public long getItemId(int position) {
       return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
      ViewHolder holder;
      // Inflation and view lookups happen only for new row views. Recycled views read their holder
      // back from the tag.
      if (convertView == null) {
          convertView = inflater.inflate(R.layout.searchmodule_autosuggest_item, null);
          holder = new ViewHolder();

          holder.tv_keyword = (TextView) convertView.findViewById(R.id.tv_keyword);
          holder.ib_deleteHistory = (ImageButton) convertView.findViewById(R.id.ib_deleteHistory);
          
          convertView.setTag(holder);
      } else {
          holder = (ViewHolder) convertView.getTag();
      }
      
      holder.tv_keyword.setText(data.get(position).text);
     
     // The listener is replaced on every bind, so a recycled button acts on the position it now
     // shows rather than its old one.
     if(data.get(position).isHistory) {
          //make the button visible 
          holder.ib_deleteHistory.setVisibility(View.VISIBLE);
          
          holder.ib_deleteHistory.setOnClickListener(new View.OnClickListener() {      
              @Override
              public void onClick(View v) 
              {
                   //delete from search history db and refresh list view 
                   SearchHistoryModuleDB.getInstance().deleteSearchHistory(getItem(position));
                   data.remove(position);
                   notifyDataSetChanged();
              }
          });
     } else {
          //hide the button 
          holder.ib_deleteHistory.setVisibility(View.GONE);
          
          holder.ib_deleteHistory.setOnClickListener(new View.OnClickListener() {      
              @Override
              public void onClick(View v) 
              {
                   String keyword = data.get(position).text;
              }
          });
     }
        
     return convertView;
   }
   
   @Override
   public void notifyDataSetChanged() {
        // The base refresh runs first so the list redraws, and then the item count goes to the
        // module's listener. For example, deleting one of three rows reports 2.
        super.notifyDataSetChanged();
        SearchModule.getInstance().getOnDataSetChangedListener().OnDataSetChanged(data.size());
    }
   
}
