package sg.com.selsadex.platform.android.cablecar;

/**
 * Supplies the user's ID to CableCar.
 */
public interface UserIdProvider {

	String getUserId();
}
