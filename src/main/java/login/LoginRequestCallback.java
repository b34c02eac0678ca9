/*
 * Forwards a login result to two callbacks in a fixed order: first the login form's, then the
 * UI's. Both are given at construction and never change. The kind value travels with the result
 * for whoever holds this object.
 */
package login;

import com.valtalia.enews.authentication.CCIRequestCallback;

/** Result of a login request, passed to the login form's callback and then to the UI's. */
public class LoginRequestCallback implements CCIRequestCallback {

    /**
     * Set once at construction; this class stores it but never reads it.
     */
    public final int kind;
    private final CCIRequestCallback requestCallback;
    private final CCIRequestCallback requestCallbackForUI;

    public LoginRequestCallback(int kind, CCIRequestCallback requestCallback, CCIRequestCallback requestCallbackForUI) {
        this.kind = kind;
        this.requestCallback = requestCallback;
        this.requestCallbackForUI = requestCallbackForUI;
    }

    @Override
    public void onSuccess(String message) {
        // The form callback runs before the UI callback. If it throws, the UI callback is never
        // reached, and a null callback fails here with a NullPointerException.
        requestCallback.onSuccess(message);
        requestCallbackForUI.onSuccess(message);
    }

    @Override
    public void onFailure(String message) {
        // Same order as onSuccess, so both callbacks always see the same message.
        requestCallback.onFailure(message);
        requestCallbackForUI.onFailure(message);
    }
}
