package sg.com.selsadex.platform.android.commonutil.uniqueidgen;

/**
 * Where an app installation's unique id is kept.
 */
public interface UniqueIdSource {
	/** The stored id, created and stored on first call. */
	String getId();
}
