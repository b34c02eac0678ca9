/*
 * Keeps the login form fragment; on the keyboard's done action it calls the fragment's
 * onLoginClicked and reports the action as handled.
 */
package dialogs;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.valtalia.enews.authentication.CCILoginFormDialogFragment;

/** The password field's "done" key logs in like the login button. */
public class LoginEditorActionListener implements TextView.OnEditorActionListener {

    private final CCILoginFormDialogFragment fragment;

    public LoginEditorActionListener(CCILoginFormDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            fragment.onLoginClicked();
            return true;
        }
        // Any other action returns false, leaving it to the field's default handling.
        return false;
    }
}
