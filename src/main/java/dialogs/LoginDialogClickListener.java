/*
 * One listener class serves the login form's four buttons. Each instance keeps the form fragment
 * and a button number fixed at construction, and onClick either calls the fragment's login or
 * cancel handler or opens the privacy or terms URL, which is read from the embed kit settings at
 * click time.
 */
package dialogs;

import android.view.View;

import com.valtalia.enews.authentication.CCILoginFormDialogFragment;
import com.valtalia.enews.settings.CCISettingsManager;

/**
 * Click listener of the login form's buttons; the number names the button: 0 login, 1 cancel,
 * 2 privacy policy, 3 terms.
 */
public class LoginDialogClickListener implements View.OnClickListener {

    private final CCILoginFormDialogFragment fragment;
    private final int button;

    public LoginDialogClickListener(CCILoginFormDialogFragment fragment, int button) {
        this.fragment = fragment;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        // Any number outside 0 to 3 matches no case, so the click does nothing.
        switch (button) {
            case 0:
                fragment.onLoginClicked();
                break;
            case 1:
                fragment.onCancelClicked();
                break;
            case 2:
                CCILoginFormDialogFragment.openUrl(fragment, CCISettingsManager.INSTANCE.getCCIEmbedKitSettings().getPrivacyUrl());
                break;
            case 3:
                CCILoginFormDialogFragment.openUrl(fragment, CCISettingsManager.INSTANCE.getCCIEmbedKitSettings().getTermsUrl());
                break;
        }
    }
}
