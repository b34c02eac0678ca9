package com.ps.bt.request;

public interface OnResponseListener {
    /**
     * The type of data depends on the feed named, so the caller casts it to match.
     */
    public void onSuccess(BTFEED response, Object data);
    public void onFail(String errorMessage);
}
