package sg.com.selsadex.platform.android.cablecar;

import java.util.Map;

import kotlin.coroutines.Continuation;

/**
 * Entry point for the CableCar SDK.
 */
public interface CableCarClient {

	/**
	 * Takes a Continuation and returns Object, which is the Kotlin suspend-function calling form.
	 */
	Object initialize(Continuation continuation);

	void setUserId(String userId);

	CableCarClient configure(CableCarConfig config);

	void trackEvent(CableCarEvent event, Map params);
}
