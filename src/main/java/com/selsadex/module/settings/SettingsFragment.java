/*
 * Builds a preference screen from JSON read from the app's assets. Each top-level entry becomes a
 * titled category, and each of its children becomes a clickable preference. A click forwards the
 * child's actionCode and the host activity to Settings.settingItemClicked, which passes them on to
 * the host callback.
 */
package com.selsadex.module.settings;

import android.app.Activity;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.newrelic.agent.android.instrumentation.JSONArrayInstrumentation;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsFragment extends PreferenceFragment  {

	private static final String LISTENER = "listener";
	private SettingsModuleCallback settingsItemClickedListener;
	private String json;
	

	public void setJson(String json) {
		this.json = json;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		PreferenceScreen root = getPreferenceManager().createPreferenceScreen(getActivity());
        // The preference tree is built from the asset JSON loaded here.
        String jsonString=SettingModuleUtil.loadJSONFromAsset(getActivity());
      
		try {
			JSONArray jonarr = JSONArrayInstrumentation.init(jsonString);
			for (int i = 0; i < jonarr.length(); i++) {

				// The expected shape is [{"PreferenceCategory": {"title": ..., "PreferenceScreen":
				// [{"title": ..., "actionCode": int}]}}]. Each nested value is read as a string
				// and then parsed again.
				JSONObject innerObj = JSONObjectInstrumentation.init(jonarr.getString(i));
				String preferencecat = innerObj.getString("PreferenceCategory");
				
				JSONObject innerObj2=JSONObjectInstrumentation.init(preferencecat);
				
				String screenTitle=innerObj2.getString("title");
				Activity context=getActivity();
				PreferenceCategory prefCategory = new PreferenceCategory(context);				
				prefCategory.setTitle(screenTitle);
				// The category is added to root before its children, so it is already attached to
				// the preference manager when they are added.
				root.addPreference(prefCategory);
				
				String preferencescreen = innerObj2.getString("PreferenceScreen");
				
				JSONArray category=JSONArrayInstrumentation.init(preferencescreen);
				
				for (int j = 0; j < category.length(); j++) {
					
					JSONObject obj = JSONObjectInstrumentation.init(category.getString(j));
			         
					String subcattitle = obj.getString("title");
					// actionCode is final so the click listener can capture it. getInt throws
					// JSONException if the field is missing or is not a number.
					final int actionCode = obj.getInt("actionCode");
					
					Activity context2=getActivity();
					Preference preference = new Preference(context2);
					preference.setTitle(subcattitle);
					
					preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {		

						@Override
						public boolean onPreferenceClick(Preference preference) {
							com.selsadex.module.settings.Settings.getInstance().settingItemClicked(actionCode,getActivity(),"");
							// Returning true marks the click as handled.
							return true;						
						}
					});
					
					prefCategory.addPreference(preference);
					
				}
				
			}
			
			
			
		} catch (JSONException e) {
			// A malformed entry stops parsing; the categories already built are kept, and the
			// screen is still set below.
			e.printStackTrace();
		}

		setPreferenceScreen(root);
	}	

	Preference clickedPreference;

}
