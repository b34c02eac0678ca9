/*
 * Sends audience-tracking data through the CrowdControl library for the app. init must run once
 * before getInstance, which otherwise throws. It builds the shared instance around a plain-HTTP
 * tracker and an HTTPS tracker. sendData and startSession both act only on the HTTP tracker. Any
 * exception from the tracker or the session manager is logged and swallowed, so callers never see
 * a failure.
 */
package com.ps.bt.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lotame.android.CrowdControl;
import com.selsadex.ldapmodule.LDAPSessionManager;

public class DMPSingleton {

	private static final String TAG = DMPSingleton.class.getSimpleName();
	private static final int CLIENT_ID = BTUtil.LOTAME_ID;
	private static final String TPID_STRING = "tpid";
	private static final String TP_STRING = "tp";
	private static final String INT_STRING = "int";
	private static final String SPHN_STRING = "SPHN";
	private static final String A1_LDAP_STRING = "A1ldap";
	private static final String BT_TABLET_STRING = "BT android tablet:";
	private static final String BT_PHONE_STRING = "BT android phone:";

	private static DMPSingleton instance = null;

	private Context _context;
	private CrowdControl _ccHttp;
	private CrowdControl _ccHttps;

	private DMPSingleton() {

	}

	public static DMPSingleton getInstance() {
		if (instance == null) {
			throw new NullPointerException("Init DMPSingleton first!");
		}
		return instance;
	}

	/**
	 * Only the first call has any effect. Later calls keep the first Context and trackers and
	 * ignore the new argument.
	 */
	public static void init(Context ctx) {
		if (instance == null) {
			instance = new DMPSingleton();
			instance._context = ctx;
			instance._ccHttp = new CrowdControl(ctx, CLIENT_ID);
			instance._ccHttps = new CrowdControl(ctx, CLIENT_ID, CrowdControl.Protocol.HTTPS);
			if (instance._ccHttp == null) {
				instance._ccHttp = new CrowdControl(ctx, CLIENT_ID);
			}
		}
	}

	/**
	 * Each call adds one "int" value made from the device prefix and btCode, e.g. tablet with code
	 * X12 gives "BT android tablet:X12". A login also adds the "tp" value, the visitor id and the
	 * LDAP "int" value.
	 */
	public void sendData(boolean isTablet, String btCode, boolean isLogin) {
		try {

			if(isTablet)
				_ccHttp.add(INT_STRING, BT_TABLET_STRING + btCode);
			else
				_ccHttp.add(INT_STRING, BT_PHONE_STRING + btCode);

			if(isLogin){

				_ccHttp.add(TP_STRING, SPHN_STRING);

				String visitorId = LDAPSessionManager.getInstance().getVisitorId();

				// An empty or missing visitor id is left out, so no blank "tpid" value is sent.
				if (!TextUtils.isEmpty(visitorId))
				{
					_ccHttp.add(TPID_STRING, visitorId);
				}

				_ccHttp.add(INT_STRING, A1_LDAP_STRING);
			}

			// Data is sent only once the tracker reports it is initialized. Otherwise the added
			// values are not sent by this call.
			if (_ccHttp.isInitialized()) {
				_ccHttp.bcpAsync();
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
	}

	public void startSession(){
		try {
			_ccHttp.startSession();
		}
		catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
	}
}
