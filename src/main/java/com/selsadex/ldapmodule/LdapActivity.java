package com.selsadex.ldapmodule;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.androidquery.AQuery;

/**
 * The device login screen: user name and password are posted to the login service
 * (LoginClickListener) at the ldap_base_url setting.
 */
public class LdapActivity extends Activity {

	/** Tests point the login service elsewhere; null keeps the ldap_base_url setting. */
	public static String baseUrlOverride = null;

	Context context;
	AQuery aq;
	ProgressDialog progress;
	EditText textUserName;
	EditText textPassword;
	TextView errorMessage;
	String loginUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ldap_login_dialog_fragment);
		context = this;
		aq = new AQuery(this);
		progress = new ProgressDialog(this);
		loginUrl = (baseUrlOverride != null ? baseUrlOverride : getString(R.string.ldap_base_url)) + "app/device/login";
		textUserName = (EditText) findViewById(R.id.textUserName);
		textPassword = (EditText) findViewById(R.id.textPassword);
		errorMessage = (TextView) findViewById(R.id.errorMessage);
		findViewById(R.id.loginButton).setOnClickListener(new LoginClickListener(this));
	}

	boolean isValidInput(EditText edt, String field) {
		return LdapModule.isValidInput(edt, field);
	}
}
