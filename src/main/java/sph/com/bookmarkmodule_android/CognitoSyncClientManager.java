/*
 * Holds one process-wide Cognito sync setup in static fields. init must run first: it builds the
 * developer identity provider, a caching credentials provider over it, and the sync manager, all
 * for the same pool and region. Until then, addLogins and getInstance throw IllegalStateException.
 * addLogins merges a provider token into the credentials provider's login map and, when the
 * network is up, asks the identity provider to refresh so that a new identity and token are
 * fetched.
 */
package sph.com.bookmarkmodule_android;

import android.content.Context;
import android.util.Log;

import com.amazonaws.auth.AWSAbstractCognitoIdentityProvider;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.cognito.CognitoSyncManager;
import com.amazonaws.regions.Regions;

import java.util.HashMap;
import java.util.Map;

/**
 * CognitoSync client manager utility wrapper class for Bookmark module
 *
 */
public class CognitoSyncClientManager {

	/*
	 * Id to identify a given application.
	 */
	private static final String IDENTITY_POOL_ID = "IDENTITY_POOL_ID_PLACEHOLDER";

	/*
	 * Region of your Identity Pool.
	 */
	private static final Regions REGION = Regions.US_EAST_1;

	protected static final String DATASET_NAME = "BTBookmarks";

	private static Context mContext;
	/*
	 * A provider for credentials to access AWS services.
	 */
	protected static CognitoCachingCredentialsProvider credentialsProvider = null;
	protected static AWSAbstractCognitoIdentityProvider developerIdentityProvider = null;
	private static CognitoSyncManager syncClient = null;
	/**
	 * A token of 2048 characters or more is cut to its first 2046 characters before it is stored
	 * in the login map.
	 */
	private static final int COGNITO_LOGIN_MAP_VALUE_MAX_LIMIT = 2048;
	private final static String TAG = CognitoSyncClientManager.class
			.getSimpleName();

	public static void init(Context context) {
		Log.d(TAG, "Using developer authenticated identities");
		// Kept for the network check in addLogins.
		mContext = context;
		developerIdentityProvider = new DeveloperAuthenticationProvider(null,
				IDENTITY_POOL_ID, REGION);
		credentialsProvider = new CognitoCachingCredentialsProvider(context,
				developerIdentityProvider, REGION);
		syncClient = new CognitoSyncManager(context, REGION,
				credentialsProvider);
	}
	
	public static void addLogins(String providerName, String token) {
		if (syncClient == null) {
			throw new IllegalStateException(
					"CognitoSyncClientManager not initialized yet");
		}
		Map<String, String> loginsMap = credentialsProvider.getLogins();
		if (loginsMap == null) {
			loginsMap = new HashMap<String, String>();
		}

		if (token != null
				&& token.length() >= COGNITO_LOGIN_MAP_VALUE_MAX_LIMIT) {
			token = token.substring(0, COGNITO_LOGIN_MAP_VALUE_MAX_LIMIT - 2);
		}

		loginsMap.put(providerName, token);
		credentialsProvider.setLogins(loginsMap);
		// Without a network connection the login map is still updated, but no refresh is
		// attempted.
		if(BookmarkUtil.isNetworkAvailable(mContext)) {
			credentialsProvider.getIdentityProvider().refresh();
		}
	}

	public static CognitoSyncManager getInstance() {
		if (syncClient == null) {
			throw new IllegalStateException(
					"CognitoSyncClientManager not initialized yet");
		}
		return syncClient;
	}
}
