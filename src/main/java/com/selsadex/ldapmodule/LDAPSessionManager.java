/*
 * Keeps the LDAP login session in one SharedPreferences file: username, password, visitor id,
 * login time and a status flag. init creates one shared instance and getInstance returns it; each
 * setter commits at once, so values persist across restarts. loginSession writes every field with
 * the current time in seconds, logoutSession resets them to empty, zero and false, and
 * isSessionExpired measures the stored time against a period in minutes.
 */
package com.selsadex.ldapmodule;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import sun.misc.crypto.SimpleCrypto;

public class LDAPSessionManager {
	private Context _context;
	private int PRIVATE_MODE = 0; 
	private String PREF_NAME = "LDAPSesionManager";
	private String KEY_LAST_LOGIN_TIMESTAMP = "key_lastLoginTimeStamp"; 
	private String KEY_USERNAME = "key_username";
	private String KEY_PASSWORD = "key_password";
	private String KEY_LOGIN_STATUS = "key_status";
	private String KEY_VISITOR_ID = "key_visitor_id";
	
	private SharedPreferences pref;
	private SharedPreferences.Editor editor;
	/**
	 * Null until init runs, so getInstance returns null before that.
	 */
	private static LDAPSessionManager instance = null;   
	public LDAPSessionManager(Context context){
		this._context = context;
		pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
		editor = pref.edit();
	}
	
	public static void init(Context ctx){
		// Later calls keep the first instance and ignore the context they pass.
		if (instance == null){
			instance = new LDAPSessionManager(ctx);
		}
	}
	
	public static LDAPSessionManager getInstance(){
		return instance;
	}

	// last login timestamp
	public void setLoginTimestamp(long timestamp){
		editor.putLong(KEY_LAST_LOGIN_TIMESTAMP, timestamp);
		editor.commit();
	}
	
	public long getLoginTimeStamp(){
		// Seconds since the epoch; 0 when never set or after logout.
		return pref.getLong(KEY_LAST_LOGIN_TIMESTAMP, 0);
	}
	
	/**
	 * The period is in minutes and is compared in seconds; for example, a login at 1000 checked at
	 * 2900 with period 30 gives a diff of 1900, which is over 1800, so the session is expired. A
	 * missing timestamp reads as 0, which makes the diff the whole current time. Each call also
	 * rewrites the status flag to match the result.
	 */
	public boolean isSessionExpired(long period){
		long currentTime = System.currentTimeMillis()/1000;
		long diff  = (currentTime- getLoginTimeStamp());
		long periodtime = period*60;
		
		Log.d("diff time ldap", diff+" = "+currentTime+" - "+getLoginTimeStamp());
		Log.d("period time ldap", periodtime+"");
		
		if(diff > periodtime)
		{
			setLoginStatus(false);
			Log.d("isSessionExpired", "if true");
			return true;
		}
		else
		{
			setLoginStatus(true);
			Log.d("isSessionExpired", "else false");
			return false;
		}
	}
	
	public void setUsername(String username){
		editor.putString(KEY_USERNAME, username);
		editor.commit();
	}
	
	public String getUsername(){
		return pref.getString(KEY_USERNAME, "");
	}
	
	public void setPassword(String password){
		String encrypted = password;
		try {
			// An empty password is stored as it is, which lets logoutSession clear the field to an
			// empty string.
			if(password.length() > 0){
				encrypted = SimpleCrypto.encrypt(password);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		editor.putString(KEY_PASSWORD, encrypted);
		editor.commit();
	}
	
	public String getPassword(){
		String entryString = pref.getString(KEY_PASSWORD, "");
		try {
			// An empty stored value is returned without decrypting.
			if(entryString.length() > 0){
				entryString = SimpleCrypto.decrypt(entryString);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
        return entryString;
	}
	
	public void setLoginStatus(boolean isLoggedIn){
		editor.putBoolean(KEY_LOGIN_STATUS, isLoggedIn);
		editor.commit();
	}
	
	public boolean getLoginStatus(){
		return pref.getBoolean(KEY_LOGIN_STATUS, false);
	}

	public void loginSession(String username, String password, String aoVisitorId){
		setUsername(username);
		setPassword(password);
		setVisitorId(aoVisitorId);
		long timestamp = System.currentTimeMillis()/1000;
		setLoginTimestamp(timestamp);
		setLoginStatus(true);
	}
	
	public void logoutSession(){
		setUsername("");
		setPassword("");
		setVisitorId("");
		setLoginTimestamp(0);
		setLoginStatus(false);
	}
	
	public void setVisitorId(String aoVisitorId){
		editor.putString(KEY_VISITOR_ID, aoVisitorId);
		editor.commit();
	}
	
	public String getVisitorId(){
		return pref.getString(KEY_VISITOR_ID,"");
	}
	
	public boolean isLoggedIn(){
		// Decides from the stored username and password only, not from the status flag or the
		// timestamp.
		if(getUsername().length() > 0 && getPassword().length() > 0)
		{
			Log.d("isLoggedIn", "if true");
			return true;
		}
		else
		{
			Log.d("isLoggedIn", "if false");
			return false;
		}
	}
}
