package sph.com.bookmarkmodule_android;

/**
 * A callback listener interface for communicating of Sync statuses of Bookmarks saved.
 * 
 * Android bookmark module
 */
public interface OnSyncListener {
	
	public void OnSyncSuccessful();
	
	public void OnSyncFailed(final String errorMessage);

}
