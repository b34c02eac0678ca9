package sg.com.selsadex.platform.android.commonutil.uniqueidgen;

/**
 * Declares no methods and serves only as a type marker.
 */
public interface UniqueIdSource {
}
