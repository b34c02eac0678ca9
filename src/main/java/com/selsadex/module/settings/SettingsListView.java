/*
 * Builds the settings list from the settings.json asset and routes taps on its rows. onCreate
 * parses the asset into section headers and rows held in CustomAdapter, then registers itself with
 * the Settings singleton so that updateView can refresh the list. onItemClick picks each row's
 * action by its actionType.
 */
package com.selsadex.module.settings;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.selsadex.settingmodule.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The settings list: one header per category of the settings asset, one row per item. A row
 * opens its url, writes to its email address, or hands its action code to the host's callback.
 */
public class SettingsListView extends Activity implements AdapterView.OnItemClickListener, UpdateViewListner {

    CustomAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settingslist);
        TextView title = (TextView) findViewById(R.id.txt_settings_title);
        // The title keeps its layout typeface unless Settings holds an action-bar font.
        if (Settings.getInstance().getActionBarFontType() != null) {
            title.setTypeface(Settings.getInstance().getActionBarFontType());
        }
        findViewById(R.id.btn_settings_back).setOnClickListener(new FinishOnClickListener(this));

        adapter = new CustomAdapter(this);
        try {
            JSONArray categories = new JSONArray(SettingModuleUtil.loadJSONFromAsset(this));
            for (int i = 0; i < categories.length(); i++) {
                // Each array element must hold a PreferenceCategory object with a title and a
                // PreferenceScreen array, and each item needs a title. Those are read with
                // getString and throw when missing, while the optional fields use optString and
                // become empty strings.
                JSONObject category = categories.getJSONObject(i).getJSONObject("PreferenceCategory");
                adapter.addSectionHeaderItem(category.getString("title"));
                JSONArray items = category.getJSONArray("PreferenceScreen");
                for (int j = 0; j < items.length(); j++) {
                    JSONObject item = items.getJSONObject(j);
                    adapter.addItem(item.getString("title"), item.optString("subtitle"), item.optString("actionType"),
                            item.optString("actionCode"), item.optString("url"), item.optString("email"));
                }
            }
        } catch (JSONException e) {
            // A malformed asset stops parsing at that point, but the headers and rows already
            // added stay and the list is still shown.
            e.printStackTrace();
        }
        ListView list = (ListView) findViewById(R.id.settings_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        Settings.getInstance().setUpdateViewListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Section headers take no action.
        if (adapter.getItemViewType(position) == CustomAdapter.TYPE_SEPARATOR) {
            return;
        }
        String actionType = adapter.getActionType(position);
        // Matching ignores case, so "URL" or "Email" work too, while pushnotification below is
        // matched exactly.
        if (actionType.equalsIgnoreCase("url")) {
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra(WebActivity.EXTRA_URL, adapter.getUrl(position));
            intent.putExtra(WebActivity.EXTRA_TITLE, adapter.getItem(position));
            startActivity(intent);
        } else if (actionType.equalsIgnoreCase("email")) {
            startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + adapter.getEmail(position))));
        } else if (actionType.equalsIgnoreCase("LOGINCALLBACK")) {
            Settings.getInstance().settingLoginClicked(this);
        } else if (!actionType.equals("pushnotification")) {
            // Every other type, including an empty one, passes the row's action code parsed as an
            // int, this activity and the row's url to the Settings handler.
            Settings.getInstance().settingItemClicked(Integer.parseInt(adapter.getActionCode(position)), this, adapter.getUrl(position));
        }
    }

    @Override
    public void updateView() {
        // Called through the Settings listener set in onCreate; it only redraws the rows and does
        // not read the asset again.
        adapter.notifyDataSetChanged();
    }
}
