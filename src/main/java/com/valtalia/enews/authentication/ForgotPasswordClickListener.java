package com.valtalia.enews.authentication;

import android.view.View;

/** The login form's "forgot password" link, passed on to the form's InputCallback. */
public class ForgotPasswordClickListener implements View.OnClickListener {

    private final CCILoginFormDialogFragment fragment;

    public ForgotPasswordClickListener(CCILoginFormDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.inputCallback != null) {
            fragment.inputCallback.forgotPasswordClicked();
        }
    }
}
