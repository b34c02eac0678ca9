/*
 * Handles the login button of LdapActivity. It checks both input fields, hides the keyboard, shows
 * the progress dialog and posts the login form to the activity's loginUrl through AQuery. The
 * response callback closes the progress dialog, then reports success with a toast. On failure it
 * shows either an inline error with cleared fields or a toast. Every step reads the activity's
 * fields, so those fields must be set before a click.
 */
package com.selsadex.ldapmodule;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class LoginClickListener implements View.OnClickListener {
	final LdapActivity activity;
	
	LoginClickListener(LdapActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		// The && stops at the first invalid field, so the password is not checked when the
		// username fails.
		if(activity.isValidInput(activity.textUserName, "Username") &&
			activity.isValidInput(activity.textPassword, "Password")){
			
			// A null context or a null progress dialog only skips that UI step; the request is
			// still sent.
			if(activity.context != null){
				InputMethodManager inputManager = (InputMethodManager) activity.context.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(activity.textUserName.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			if(activity.progress != null){
				activity.progress.show();
			}
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("username", activity.textUserName.getText());
			params.put("password", activity.textPassword.getText());
			// Service code, device code, app name and app version are fixed values, unlike the
			// device id, device name and OS fields read from the device.
			params.put("servicecode", "zb");
			params.put("devicecode", "SPHONE");
			params.put("deviceid", Utils.getDeviceId(activity.context));
			params.put("devicename", Build.MANUFACTURER+" "+Build.MODEL);
			params.put("osname", Utils.getAndroidOSName());
			params.put("osversion", Build.VERSION.RELEASE);
			params.put("appname", "ZB-Android");
			params.put("appversion", "1.0");
			activity.aq.ajax(activity.loginUrl, params, JSONObject.class, new AjaxCallback<JSONObject>(){
				@Override
				public void callback(String url, JSONObject json, AjaxStatus status) {
					if(activity.progress != null){
						activity.progress.dismiss();
					}
					
					// The earlier error is hidden first, so only the outcome of this response is
					// shown.
					activity.errorMessage.setVisibility(View.GONE);
					if(json != null){
						try {
							if(json.has("status")){
								// Only status 200 counts as success; a response without a status
								// field shows nothing on screen and is only printed below.
								if(json.getInt("status") == 200){
									Toast.makeText(activity.context, "Login Successful", Toast.LENGTH_LONG).show();
								}else{
									if(json.has("resultCode")){
										// Only the AuthenticationFailed result code clears both
										// fields and moves focus back to the username; any other
										// code just gets a toast.
										if(json.get("resultCode").equals("AuthenticationFailed")){
											activity.errorMessage.setText(json.get("resultCode").toString());
											activity.errorMessage.setVisibility(View.VISIBLE);
											activity.textUserName.setText("");
											activity.textPassword.setText("");
											activity.textUserName.requestFocus();
										}else{
											Toast.makeText(activity.context, "Login failed", Toast.LENGTH_LONG).show();
										}
									}else{
										Toast.makeText(activity.context, "Login failed", Toast.LENGTH_LONG).show();
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						System.out.println("##############################");
						System.out.println(json);
						System.out.println("##############################");
					}else{
						// A null result from the request is treated as a failed login.
						Toast.makeText(activity.context, "Login failed", Toast.LENGTH_LONG).show();
					}
				}
			});
		}
	}
}
