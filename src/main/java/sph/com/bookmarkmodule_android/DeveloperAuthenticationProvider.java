/*
 * Supplies Cognito with developer-authenticated identities by fetching an identity id and a token
 * from the bookmark token service. The request URL holds the URL-encoded user name and an MD5 hex
 * digest of the user name joined with a salt. It carries a basic Authorization header built from
 * AUTH_USERNAME and AUTH_PASSWORD, and the IdentityId and Token from the JSON reply are passed to
 * update. setLogin stores the user name and runs refresh on a background task. getIdentityId first
 * reads the id cached by CognitoSyncClientManager's credentials provider, so that manager must be
 * initialised before it is called.
 */
package sph.com.bookmarkmodule_android;

import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.auth.AWSAbstractCognitoDeveloperIdentityProvider;
import com.amazonaws.regions.Regions;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;
import com.newrelic.agent.android.instrumentation.URLConnectionInstrumentation;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A DeveloperAuthenticationProvider implements AWSAbstractCognitoDeveloperIdentityProvider 
 * which returns Credentials from AWS
 *
 */
public class DeveloperAuthenticationProvider extends
		AWSAbstractCognitoDeveloperIdentityProvider {
	private final static String TAG = DeveloperAuthenticationProvider.class
			.getSimpleName();
	private final String PROVIDER_NAME = "btmobileapp";
	private final String SALT_VALUE = "SALT_PLACEHOLDER";

	public static String AUTH_USERNAME = "AUTH_USERNAME_PLACEHOLDER";
	public static String AUTH_PASSWORD = "AUTH_PASSWORD_PLACEHOLDER";

	/**
	 * An empty value means no user is logged in; refresh and getIdentityId then fall back to the
	 * anonymous flow.
	 */
	private String mUserName = "";
	// The bookmark token service: its base URL setting (a placeholder host; tests point it at a local server).
	public static String BASE_API = "https://api.newsapp.example/mobileapi/api/bookmarktoken/";
	private Bookmarks.OnTokenRefreshListener mTokenRefreshListener = null;

	public DeveloperAuthenticationProvider(String accountId,
			String identityPoolId, Regions region) {
		super(accountId, identityPoolId, region);
	}

	/**
	 * Returns at once; the network request and the update happen later on an AsyncTask thread, so
	 * callers see the new identity only after that task ends.
	 */
	public void setLogin(String userName) {
		mUserName = userName;
		AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				/*
				All of the needed logic to hydrate credentials is performed 
				during a call to refresh(). The identity and token are not 
				reported back here.
				*/
				refresh();
				return null;
			}
		};
		Void[] params = new Void[0];
		if (!(task instanceof AsyncTask)) {
			task.execute(params);
		} else {
			AsyncTaskInstrumentation.execute(task, params);
		}
	}

	@Override
	public String getProviderName() {
		return PROVIDER_NAME;
	}

	@Override
	public String refresh() {
		// Override the existing token
		setToken(null);

		// Override the existing identity ID
		setIdentityId(null);

		// Stays null when no user name is set, so the anonymous branch returns null.
		String newToken = null;

		if (!TextUtils.isEmpty(mUserName)) {
			String newIdentity = "";
			newToken = "";

			HttpURLConnection conn = null;
			try {
				StringBuilder builder = new StringBuilder();
				// getIdentityId builds the same salted digest and URL, so any change to the
				// request format must be made in both places.
				String md5Hash = getMD5Hash(builder.append(mUserName)
						.append(SALT_VALUE).toString());
				String tokenURL = BASE_API + Uri.encode(mUserName) + "?code=" + md5Hash;
				URL myFileUrl = new URL(tokenURL);
				conn = (HttpURLConnection) URLConnectionInstrumentation.openConnection(myFileUrl
						.openConnection());

				StringBuilder autheBuilder = new StringBuilder();
				String authentication = autheBuilder.append(AUTH_USERNAME)
						.append(":").append(AUTH_PASSWORD).toString();
				// NO_WRAP keeps the Base64 output on one line, so no newline ends up in the header
				// value.
				String encoding = Base64.encodeToString(
						authentication.getBytes(), Base64.NO_WRAP);
				conn.setRequestProperty("Authorization", "basic " + encoding);
				// An HTTP error status makes getInputStream throw an IOException, which is caught
				// below and leaves newIdentity and newToken empty.
				InputStream is = conn.getInputStream();
				JSONObject jObj = getJsonObjectFromStream(is);
				if (jObj != null) {
					newIdentity = jObj.getString("IdentityId");
					newToken = jObj.getString("Token");
				} else {
					Log.e(TAG,
							"Json object creation from input-stream failed "
									+ "while refresh");
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (UnknownHostException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}

			try {
				// Only when both values are empty, for instance after a failed request, are the
				// identity id and token that the base class currently reports passed to update. A
				// reply with an IdentityId but an empty Token is passed on as it is.
				if (TextUtils.isEmpty(newIdentity) && TextUtils.isEmpty(newToken)) {
					update(super.getIdentityId(), super.getToken());
				} else {
					update(newIdentity, newToken);
				}
			} catch (AmazonServiceException ase) {
				ase.printStackTrace();
			} catch (AmazonClientException ace) {
				ace.printStackTrace();
				Log.e(TAG, "Connection to congito sever FAILED : "
						+ ace.getMessage());
			} catch (Exception e) {
				e.printStackTrace();
			}

			Log.d(TAG, "Token refresh");

			// Called on every refresh that had a user name, whether or not the request or the
			// update above succeeded.
			if (mTokenRefreshListener != null) {
				mTokenRefreshListener.tokenRefreshSuccess();
			}

			// Falls back to the token the base class holds, so the caller still gets a token when
			// the service returned none.
			if (TextUtils.isEmpty(newToken)) {
				try {
					newToken = super.getToken();
				} catch (AmazonServiceException ase) {
					ase.printStackTrace();
				} catch (AmazonClientException ace) {
					ace.printStackTrace();
					Log.e(TAG, "Connection to congito sever FAILED : "
							+ ace.getMessage());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else { // anonymous
			// Only fills identityId from the cache or the base class; refresh then returns null.
			getIdentityId();
		}
		return newToken;
	}

	@Override
	public String getIdentityId() {

		/*
		 * Retrieve the identityId from cognito caching
		 */
		identityId = CognitoSyncClientManager.credentialsProvider
				.getCachedIdentityId();

		// A cached id returns at once, so the token service is contacted only when no identity has
		// been cached yet.
		if (identityId == null) { // Cognito return cache empty identityid
			String newIdentity = "";
			String newToken = "";

			if (!TextUtils.isEmpty(mUserName)) {
				HttpURLConnection conn = null;
				try {
					StringBuilder builder = new StringBuilder();
					String md5Hash = getMD5Hash(builder.append(mUserName).append(SALT_VALUE).toString());
					String tokenURL = BASE_API + Uri.encode(mUserName) + "?code=" + md5Hash;
					URL myFileUrl = new URL(tokenURL);
					conn = (HttpURLConnection) URLConnectionInstrumentation.openConnection(myFileUrl.openConnection());
					StringBuilder autheBuilder = new StringBuilder();				
					String authentication = autheBuilder.append(AUTH_USERNAME).append(":").append(AUTH_PASSWORD).toString();
					String encoding = Base64.encodeToString(authentication.getBytes(), Base64.NO_WRAP); 
					conn.setRequestProperty("Authorization", "basic " + encoding);
					InputStream is = conn.getInputStream();
					JSONObject jObj = getJsonObjectFromStream(is);
					if (jObj != null) {
						newIdentity = jObj.getString("IdentityId");
						newToken = jObj.getString("Token");
					} else {
						Log.e(TAG, "Json object creation from input-stream failed "
								+ "while refresh");
					} 
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
				// Unlike refresh, this sets identityId to the id from the reply or to the one the
				// base class reports, and no listener is notified.
				if (TextUtils.isEmpty(newIdentity) && TextUtils.isEmpty(newToken)) {
					update(super.getIdentityId(), super.getToken());
					identityId = super.getIdentityId();
				} else {
					update(newIdentity, newToken);
					identityId = newIdentity;
				}
			} else {
				// With no user name, the identity comes from the base class's own flow.
				identityId = super.getIdentityId();
			}
		}
		return identityId;
	}
	
	/**
	 * Creates MD5 hash for a given string
	 * 
	 * @param input
	 * @return String result
	 */
	private String getMD5Hash(final String input) {
		MessageDigest messageDigest = null;
		StringBuilder hexString = null;
		String hex = null;
		// Stays empty if MD5 is unavailable, which puts an empty code in the request URL.
		String result = "";
		try {
			messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.update(input.getBytes());
			byte[] messageDigest2 = messageDigest.digest();
			hexString = new StringBuilder();
			for (byte aMessageDigest : messageDigest2) {
				// Masking with 0xFF turns a negative byte into 0 to 255, and the loop pads it to
				// two digits. For example, byte 0x0A gives "a" and then "0a", so the 16-byte
				// digest becomes 32 hex characters.
				hex = Integer.toHexString(0xFF & aMessageDigest);
				while (hex.length() < 2) {
					hex = "0" + hex;
				}
				hexString.append(hex);
			}
			result = hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Converts InputStream into JSON object
	 * 
	 * @param is
	 * @return JSONObject jObj
	 */
	private JSONObject getJsonObjectFromStream(InputStream is) {
		JSONObject jObj = null;
		StringBuilder sb = null;
		try {
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(is, "iso-8859-1"), 8);
			sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			String json = sb.toString();
			jObj = JSONObjectInstrumentation.init(json);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Null when reading or parsing fails; both callers then log an error and keep an empty
		// identity and token.
		return jObj;
	}

	/**
	 * The listener is called from refresh, which setLogin runs on a background thread.
	 */
	public void setTokenRefreshListener(Bookmarks.OnTokenRefreshListener tRefreshListener) {
		this.mTokenRefreshListener = tRefreshListener;
	}
}
