/*
 * Wraps server calls for a login service behind static state: a shared Context, a progress dialog,
 * an AQuery client, a device list, a Basic Authorization header and three callback slots.
 * setContext must run first, because it builds the progress dialog, resets every callback to null
 * and initialises LDAPSessionManager. Callbacks and credentials are set afterwards through the
 * singleton. login shows a credential dialog, autoLogin reuses stored credentials, checkDevices
 * lists the account's other devices, and logout and logoutOtherDevice end sessions. Each request
 * posts a parameter map with the Authorization header; its AQuery callback dismisses the progress
 * dialog, reads the JSON status, updates LDAPSessionManager and then calls back.
 */
package com.selsadex.ldapmodule;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.util.Base64;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field is static, so the object from getInstance only reaches the same shared state through
 * its instance-style getters and setters.
 */
public class LdapModule {

    /**
     * Replaced by a new AQuery on the current context at the start of every request method.
     */
    static AQuery aq;
    /**
     * Devices on the account other than this one, as last parsed by checkDevices; setContext
     * starts it as an empty list.
     */
    static ArrayList<DeviceList> deviceList;

    /**
     * The callback slots are static and setContext sets them to null, so register them after
     * setContext and before starting the matching request.
     */
    private static LogoutCallback logoutCallback;
    private static CheckDevicesCallback checkDevicesCallback;
    private static LoginCallback loginCallback;
    /**
     * One shared progress dialog: shown when a request starts and dismissed first thing in its
     * response handler. It is null-checked because it exists only after setContext.
     */
    static ProgressDialog progress;
    static Context context;

    /**
     * Created lazily by getInstance, without locking.
     */
    private static LdapModule instance = null;
    /**
     * Holds the full Authorization header value. It stays null until setBasicAuthCredential runs,
     * and until then requests pass null to header().
     */
    private static String basicAuthCredential = null;

    /**
     * Returns the single LdapModule object, creating it on the first call.
     */
    public static LdapModule getInstance() {
        if (instance == null) {
            instance = new LdapModule();
        }

        return instance;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Must be called before any request method, because they build AQuery, toasts, dialogs and
     * broadcasts from this context. Calling it again drops every registered callback and replaces
     * the device list with an empty one.
     */
    public static void setContext(Context ctx) {

        context = ctx;
        progress = new ProgressDialog(context);
        checkDevicesCallback = null;
        loginCallback = null;
        logoutCallback = null;
        deviceList = new ArrayList<DeviceList>();
        // init
        LDAPSessionManager.init(context);
    }

    /**
     * Builds an HTTP Basic header value: "user:password" in the platform default charset,
     * Base64-encoded and prefixed with "Basic ". For username "a" and password "b", "a:b" encodes
     * to "YTpi", giving "Basic YTpi".
     */
    public void setBasicAuthCredential(String username, String password) {
        // set basic auth
        String credentials = username + ":" + password;
        byte[] bytes = credentials.getBytes();
        // NO_WRAP keeps the encoded text on one line, with no trailing newline inside the header
        // value.
        String base64EncodedCredentials = Base64.encodeToString(bytes, Base64.NO_WRAP);
        basicAuthCredential = "Basic " + base64EncodedCredentials;
    }

    public static String getBasicAuthCredential() {
        return basicAuthCredential;
    }

    public static ArrayList<DeviceList> getDeviceList() {
        return deviceList;
    }

    /**
     * Replaces the reference; checkDevices also reassigns this field after each parsed list.
     */
    public static void setDeviceList(ArrayList<DeviceList> deviceList) {
        LdapModule.deviceList = deviceList;
    }

    public CheckDevicesCallback getCheckDevicesCallback() {
        return checkDevicesCallback;
    }

    public void setCheckDevicesCallback(CheckDevicesCallback checkDevicesCallback) {
        LdapModule.checkDevicesCallback = checkDevicesCallback;
    }

    public LoginCallback getLoginCallback() {
        return loginCallback;
    }

    public void setLoginCallback(LoginCallback loginCallback) {
        LdapModule.loginCallback = loginCallback;
    }

    public LogoutCallback getLogoutCallback() {
        return logoutCallback;
    }

    public void setLogoutCallback(LogoutCallback logoutCallback) {
        LdapModule.logoutCallback = logoutCallback;
    }

    /**
     * Runs only with a logged-in session; otherwise it hides the progress dialog and reports
     * failure without sending a request. It posts the stored username. On status 200 it rebuilds
     * the device list from listOfDevices, leaving out the entry whose deviceId equals deviceId,
     * shows the remaining devices in a dialog when any are left, then reports success. A non-200
     * status reports the server message. JSON errors and a null response report fixed texts. A
     * response without "status" calls no callback.
     */
    public static void checkDevices(String checkDeviceUrl, final String logoutUrl, final String serviceCode, final Activity act, final String deviceId) {
        aq = new AQuery(context);

        if (progress != null) {
            progress.show();
        }

        // Collects the parsed devices. It is assigned to deviceList only after the loop, so each
        // successful response rebuilds the list from scratch.
        final ArrayList<DeviceList> devList = new ArrayList<DeviceList>();

        boolean status = LDAPSessionManager.getInstance().getLoginStatus();

        if (!status) {
            if (progress != null) {
                progress.dismiss();
            }

            checkDevicesCallback.checkDeviceFail("Check Device Failed : Device not Logged In");

        } else {
            String username = LDAPSessionManager.getInstance().getUsername();

            // Add your data
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("username", username);

            aq.ajax(checkDeviceUrl, params, JSONObject.class, new AjaxCallback<JSONObject>() {

                @Override
                public void callback(String url, JSONObject json, AjaxStatus status) {

                    if (progress != null) {
                        progress.dismiss();
                    }

                    if (json != null) {
                        try {
                            if (json.has("status")) {
                                int check_status = json.getInt("status");
                                if (check_status == 200) {
                                    if (json.has("listOfDevices")) {
                                        // Empties the list object that callers may still hold from
                                        // getDeviceList, before the field is pointed at the new
                                        // list.
                                        deviceList.clear();
                                        JSONArray ja = json.getJSONArray("listOfDevices");

                                        // An empty listOfDevices array leaves devList empty, so no
                                        // dialog is shown but success is still reported.
                                        if (ja != null && ja.length() > 0) {
                                            for (int i = 0; i < ja.length(); i++) {
                                                System.out.println("#####################");
                                                JSONObject jobj = ja.getJSONObject(i);
                                                DeviceList dl = new DeviceList();

                                                // Example: with deviceId "X" and entries for "X" and
                                                // "Y", only "Y" is kept. A missing key in any entry
                                                // throws JSONException and jumps to the
                                                // invalid-response failure.
                                                if (deviceId.equals(jobj.getString("deviceId"))) {
                                                    // If checkdevice is from current device, dont add to list
                                                } else {
                                                    dl.setAppName(jobj.getString("appName"));
                                                    dl.setAppVersion(jobj.getString("appVersion"));
                                                    dl.setDeviceId(jobj.getString("deviceId"));
                                                    dl.setDeviceName(jobj.getString("deviceName"));
                                                    dl.setMobilePackage(jobj.getString("mobilePackage"));
                                                    dl.setOsName(jobj.getString("osName"));
                                                    dl.setOsVersion(jobj.getString("osVersion"));

                                                    devList.add(dl);
                                                    System.out.println("appName[" + i + "]=" + jobj.getString("appName"));
                                                    System.out.println("appVersion[" + i + "]=" + jobj.getString("appVersion"));
                                                    System.out.println("deviceName[" + i + "]=" + jobj.getString("deviceName"));
                                                    System.out.println("deviceId[" + i + "]=" + jobj.getString("deviceId"));
                                                    System.out.println("mobilePackage[" + i + "]=" + jobj.getString("mobilePackage"));
                                                    System.out.println("osName[" + i + "]=" + jobj.getString("osName"));
                                                    System.out.println("osVersion[" + i + "]=" + jobj.getString("osVersion"));
                                                }
                                            }
                                        }
                                        LdapModule.deviceList = devList;
                                        System.out.println("****** deviceList size=" + LdapModule.deviceList.size());
                                    }

                                    // If listOfDevices was absent, this tests the list left by an
                                    // earlier call, which can still produce a dialog.
                                    if (LdapModule.deviceList.size() > 0) {
                                        CharSequence[] items = new CharSequence[LdapModule.deviceList.size()];

                                        for (int i = 0; i < LdapModule.deviceList.size(); i++) {
                                            items[i] = LdapModule.deviceList.get(i).getDeviceName();

                                        }

                                        final Dialog dialog = new Dialog(context, R.style.AlertDialogTheme);
                                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        dialog.setContentView(R.layout.ldap_checkdevice_dialog_fragment);
                                        dialog.setTitle("Logged In Device");

                                        ListView lv_device = (ListView) dialog.findViewById(R.id.lv_devices);

                                        // The adapter gets the same deviceList as the label loop
                                        // above, plus logoutUrl, serviceCode and this dialog.
                                        DeviceListAdapter adapter = new DeviceListAdapter(deviceList, context, logoutUrl, serviceCode, dialog);

                                        lv_device.setAdapter(adapter);
                                        dialog.show();
                                    }
                                    // Reached on every 200 response, whether or not another device
                                    // was found or a dialog was shown.
                                    checkDevicesCallback.checkDeviceSuccess();
                                } else {
                                    // Defaults to an empty string, so checkDeviceFail receives ""
                                    // when the server sends no message.
                                    String errorMessage = "";
                                    if (json.has("message")) {
                                        errorMessage = json.getString("message");
                                    }

                                    checkDevicesCallback.checkDeviceFail(errorMessage);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Any missing or mistyped field in the response ends here with a fixed
                            // failure text.
                            checkDevicesCallback.checkDeviceFail("Check Device Failed : Invalid response");
                        }
                        System.out.println("##############################");
                        System.out.println(json);
                        System.out.println("##############################");

                    } else {
                        // No JSON object came back for the request, so the failure is reported
                        // with a fixed connection message.
                        checkDevicesCallback.checkDeviceFail("Unable to connect to server");
                    }
                }
            }.header("Authorization", getBasicAuthCredential()));
        }
    }

    /**
     * Adds the stored username to the caller's map, changing it in place, and posts the map. On
     * status 200, or on a non-200 response whose resultCode is UnmatchedServiceCodeAndDeviceID, it
     * clears the local session and calls logoutSuccess. Other non-200 responses with a message
     * only show a toast. Every response that carries "status" also sends the local broadcast
     * USER_TYPE_PAID_OR_FREE with type "1", whether the logout succeeded or failed.
     */
    public static void logout(String url, Map<String, Object> map) {
        aq = new AQuery(context);

        if (progress != null) {
            progress.show();
        }

        map.put("username", LDAPSessionManager.getInstance().getUsername()); // add username to request

        aq.ajax(url, map, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {

                if (progress != null) {
                    progress.dismiss();
                }

                if (json != null) {
                    try {

                        if (json.has("status")) {
                            int logout_status = json.getInt("status");
                            // optString returns "" for a missing key, so logoutSuccess never gets
                            // null for message or resultCode.
                            String logout_msg = json.optString("message");
                            String logout_resultCode = json.optString("resultCode");

                            if (logout_status == 200) {
                                if (json.has("message")) {
                                }
                                // clear session
                                LDAPSessionManager.getInstance().logoutSession();

                                // The session is cleared before this call, so the callback already
                                // sees the logged-out state.
                                logoutCallback.logoutSuccess(logout_status, logout_msg, logout_resultCode);
                                Intent intent = new Intent("USER_TYPE_PAID_OR_FREE");
                                intent.putExtra("type", "1");
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                            } else {
                                // This resultCode is handled like a success: the session is
                                // cleared and logoutSuccess is called with the non-200 status.
                                // Callbacks must not assume that status is 200.
                                if (json.has("resultCode") && json.get("resultCode").equals("UnmatchedServiceCodeAndDeviceID")) {
                                    LDAPSessionManager.getInstance().logoutSession();
                                    logoutCallback.logoutSuccess(logout_status, logout_msg, logout_resultCode);
                                }
                                else if (json.has("message")) {
                                    Toast.makeText(context, "Logout Failed: " + json.getString("message"), Toast.LENGTH_LONG).show();

                                }
                                Intent intent = new Intent("USER_TYPE_PAID_OR_FREE");
                                intent.putExtra("type", "1");
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    System.out.println("##############################");
                    System.out.println(json);
                    System.out.println("##############################");
                } else {
                    // No callback runs when no JSON comes back; the caller learns of it only
                    // through this toast.
                    Toast.makeText(context, "Unable to connect to server", 3000).show();
                }
            }
        }.header("Authorization", getBasicAuthCredential()));
    }

    /**
     * Builds and shows the login dialog; nothing is sent until the login button passes validation.
     * The request posts loginParams with the typed username and password added, so the caller's
     * map keeps the last typed credentials. On failure the dialog stays open for another attempt.
     */
    public static void login(String url, Map<String, Object> loginParams, final String subcriptionUrl) {

        aq = new AQuery(context);

        final Dialog dialog = new Dialog(context, R.style.AlertDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.ldap_login_dialog_fragment);

        final EditText textUserName = (EditText) dialog.findViewById(R.id.textUserName);
        final EditText textPassword = (EditText) dialog.findViewById(R.id.textPassword);
        Button subscribeButton = (Button) dialog.findViewById(R.id.subscribeButton);

        Button loginButton = (Button) dialog.findViewById(R.id.loginButton);
        final TextView errorMessage = (TextView) dialog.findViewById(R.id.errorMessage);
        final ImageView iconUser = (ImageView) dialog.findViewById(R.id.iconUser);
        final ImageView iconPassword = (ImageView) dialog.findViewById(R.id.iconPassword);

        loginButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The nested checks stop at the first empty field, so only one field at a time
                // shows an error and takes focus.
                if (isValidInput(textUserName, "Username")) {
                    if (isValidInput(textPassword, "Password")) {
                        if (context != null) {
                            // Hide keyboard
                            InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.hideSoftInputFromWindow(textUserName.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }

                        if (progress != null) {
                            progress.show();
                        }

                        final String username = textUserName.getText().toString();
                        final String password = textPassword.getText().toString();

                        Map<String, Object> params = new HashMap<String, Object>();
                        // params now refers to the caller's loginParams map, so the puts below
                        // write into that map rather than into the new HashMap.
                        params = loginParams;

                        params.put("username", username);
                        params.put("password", password);

                        // ajax call
                        aq.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>() {
                            @Override
                            public void callback(String url, JSONObject json, AjaxStatus status) {

                                if (progress != null) {
                                    progress.dismiss();
                                }

                                // Hides the error from a previous attempt before the new result is
                                // shown.
                                errorMessage.setVisibility(View.GONE);// make the warning invisible

                                if (json != null) {
                                    try {

                                        if (json.has("status")) {
                                            int login_status = json.getInt("status");
                                            String login_msg = json.optString("message");
                                            String login_resultCode = json.optString("resultCode");
                                            final String login_aoVisitorId = json.optString("aoVisitorId");

                                            if (login_status == 200) {
                                                // The dialog closes only when the response has a
                                                // "message" key; a 200 without one leaves it open
                                                // while the session still starts.
                                                if (json.has("message")) {
                                                    dialog.dismiss();
                                                }
                                                // start session
                                                LDAPSessionManager.getInstance().loginSession(username, password,login_aoVisitorId);

                                                // The argument order is status, resultCode, message,
                                                // aoVisitorId, matching LoginCallback; aoVisitorId
                                                // is "" when the response lacks it.
                                                loginCallback.loginSuccess(login_status, login_resultCode, login_msg, login_aoVisitorId);
                                            } else {

                                                if (json.has("message")) {
                                                    errorMessage.setText(login_msg);
                                                    errorMessage.setVisibility(View.VISIBLE); // make the warning visible

                                                    // Clears the password and moves focus to it, so the
                                                    // user can retype it without touching the username.
                                                    textPassword.setText("");
                                                    textPassword.requestFocus();
                                                }
                                                // stop session
                                                LDAPSessionManager.getInstance().logoutSession();

                                                // A failed login also ends any stored session before
                                                // loginFail runs.
                                                loginCallback.loginFail(login_status, login_resultCode, login_msg, login_aoVisitorId);
                                            }
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    System.out.println("##############################");
                                    System.out.println(json);
                                    System.out.println("##############################");
                                } else {
                                    Toast.makeText(context, "Unable to connect to server", 3000).show();
                                }
                            }

                        }.header("Authorization", getBasicAuthCredential()));
                    }
                }
            }
        });

        subscribeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the subscription URL with whatever app handles ACTION_VIEW, then closes
                // the login dialog without logging in.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(subcriptionUrl));
                context.startActivity(browserIntent);
                dialog.dismiss();
            }
        });

        textUserName.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Change icon color when focus change
                iconUser.setSelected(hasFocus);

            }
        });

        textPassword.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Change icon color when focus change
                iconPassword.setSelected(hasFocus);

            }
        });

        // Shown right away; the login request happens later, from the button handler.
        dialog.show();
    }

    /**
     * Logs in without a dialog, using the username and password that LDAPSessionManager saved at
     * the last successful login. Success saves the session again with the returned aoVisitorId;
     * any other status clears it before loginFail. Like login, it writes the credentials into the
     * caller's map.
     */
    public static void autoLogin(String url, Map<String, Object> map) {

        aq = new AQuery(context);

        if (progress != null) {
            progress.show();
        }

        final String username = LDAPSessionManager.getInstance().getUsername();
        final String password = LDAPSessionManager.getInstance().getPassword();

        Map<String, Object> params = new HashMap<String, Object>();
        // params now refers to the caller's map, so the credentials below are added to that map.
        params = map;

        params.put("username", username);
        params.put("password", password);

        // ajax call
        aq.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {

                if (progress != null) {
                    progress.dismiss();
                }

                if (json != null) {
                    try {

                        if (json.has("status")) {
                            int login_status = json.getInt("status");
                            String login_msg = json.optString("message");
                            String login_resultCode = json.optString("resultCode");
                            final String login_aoVisitorId = json.optString("aoVisitorId");

                            if (login_status == 200) {
                                // start session
                                LDAPSessionManager.getInstance().loginSession(username, password,login_aoVisitorId);

                                loginCallback.loginSuccess(login_status, login_resultCode, login_msg, login_aoVisitorId);
                            } else {
                                // stop session
                                LDAPSessionManager.getInstance().logoutSession();

                                loginCallback.loginFail(login_status, login_resultCode, login_msg, login_aoVisitorId);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    System.out.println("##############################");
                    System.out.println(json);
                    System.out.println("##############################");
                } else {
                    Toast.makeText(context, "Unable to connect to server", 3000).show();
                }
            }

        }.header("Authorization", getBasicAuthCredential()));
    }
    
    /**
     * Sends the same request shape as logout but never touches the local session and sends no
     * broadcast. On status 200 it shows the server message, if present, and calls logoutSuccess. A
     * non-200 response with resultCode UnmatchedServiceCodeAndDeviceID also counts as success,
     * with a fixed toast. Other non-200 responses only show their message and call no callback.
     */
    public static void logoutOtherDevice(String url, Map<String, Object> map) {
        aq = new AQuery(context);

        if (progress != null) {
            progress.show();
        }

        map.put("username", LDAPSessionManager.getInstance().getUsername()); // add username to request

        aq.ajax(url, map, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {

                if (progress != null) {
                    progress.dismiss();
                }

                if (json != null) {
                    try {

                        if (json.has("status")) {
                            int logout_status = json.getInt("status");
                            String logout_msg = json.optString("message");
                            String logout_resultCode = json.optString("resultCode");

                            if (logout_status == 200) {
                                if (json.has("message")) {
                                    Toast.makeText(context, logout_msg, Toast.LENGTH_LONG).show();
                                }

                                logoutCallback.logoutSuccess(logout_status, logout_msg, logout_resultCode);
                            } else {
                                if (json.has("resultCode") && json.get("resultCode").equals("UnmatchedServiceCodeAndDeviceID")) {
                                    Toast.makeText(context, "Logout successfully.", Toast.LENGTH_LONG).show();
                                    logoutCallback.logoutSuccess(logout_status, logout_msg, logout_resultCode);
                                } else if (json.has("message")) {
                                    Toast.makeText(context, "Logout Failed: " + json.getString("message"), Toast.LENGTH_LONG).show();
                                }
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    System.out.println("##############################");
                    System.out.println(json);
                    System.out.println("##############################");
                } else {
                    Toast.makeText(context, "Unable to connect to server", 3000).show();
                }
            }
        }.header("Authorization", getBasicAuthCredential()));
    }
    

    /**
     * Returns true only for non-empty text; spaces count as content, so "  " passes. On failure it
     * sets the error "<field> cannot be empty" and moves focus to the field; on success it clears
     * any earlier error.
     */
    public static boolean isValidInput(EditText edt, String field) {
        boolean result = false;

        if (edt.getText().toString().length() <= 0) {
            edt.setError(field + " cannot be empty");
            edt.requestFocus();
        } else {
            edt.setError(null);
            result = true;
        }

        return result;
    }

}
