/*
 * Login dialog fragment that inflates a user name and password form and wires each button to a
 * listener object holding this fragment and a distinct code. Login and cancel are forwarded to an
 * InputCallback that the caller sets. The fragment is retained across configuration changes. On
 * devices flagged isSmart it locks the screen to portrait while resumed and releases the lock when
 * paused.
 */
package com.valtalia.enews.authentication;

import dialog.CCIDialogCallbacks;
import dialogs.LoginDialogClickListener;
import dialogs.LoginEditorActionListener;

import providers.ProviderFactory;
import app.subscription.OrientationDialogFragment;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.valtalia.enews.settings.CCISettingsManager;
import com.valtalia.lib.enews.R;
import com.google.android.material.snackbar.Snackbar;

public class CCILoginFormDialogFragment extends OrientationDialogFragment implements CCIDialogCallbacks {

    public static final String TAG = CCILoginFormDialogFragment.class.getName();

    public EditText userNameField;
    public EditText passwordField;
    public InputCallback inputCallback;

    /**
     * Listeners are told before the dialog is dismissed, so the callback runs while the fragment
     * is still showing.
     */
    public void onCancelClicked() {
        notifyOnCancelListeners();
        dismissView();
    }

    @Override
    public void notifyOnCancelListeners() {
        // With no callback set, cancel only dismisses the dialog.
        if (inputCallback != null) {
            inputCallback.cancelClicked();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // The animation style is set here rather than in onCreate because getDialog
                // returns the dialog only once it has been created.
                window.getAttributes().windowAnimations = R.style.DialogAnimation;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /**
         * Specify the theme style of the dialog
         * STYLE_NORMAL, STYLE_NO_TITLE, STYLE_NO_FRAME or STYLE_NO_INPUT
         */
        setStyle(STYLE_NO_TITLE, 0);

        CCISettingsManager settingsManager = CCISettingsManager.INSTANCE;
        settingsManager.getCCIEmbedKitSettings().getPrivacyUrl();
        settingsManager.getCCIEmbedKitSettings().getTermsUrl();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        /**
         * Make sure the dialog will not be recreated after an orientation change
         */
        setRetainInstance(true);

        View contentView = inflater.inflate(R.layout.login_form_dialog, container, false);
        userNameField = contentView.findViewById(R.id.et_user_name);
        passwordField = contentView.findViewById(R.id.et_password);

        contentView.findViewById(R.id.btn_login).setOnClickListener(new LoginDialogClickListener(this, 0));
        contentView.findViewById(R.id.btn_forgot_password).setOnClickListener(new ForgotPasswordClickListener(this));
        contentView.findViewById(R.id.btn_cancel).setOnClickListener(new LoginDialogClickListener(this, 1));

        EditText mPasswordField = contentView.findViewById(R.id.et_password);
        // The password field's editor action goes to its own listener, separate from the button
        // handlers.
        mPasswordField.setOnEditorActionListener(new LoginEditorActionListener(this));
        contentView.findViewById(R.id.btn_privacy_policy).setOnClickListener(new LoginDialogClickListener(this, 2));
        contentView.findViewById(R.id.btn_terms_service).setOnClickListener(new LoginDialogClickListener(this, 3));

        return contentView;
    }

    @Override
    public void dismissView() {
        CCILoginFormDialogFragment.this.dismiss();
    }

    @Override
    public void onDestroyView() {
        Dialog dialog = getDialog();
        // Clear the dismiss message of a retained dialog
        if (dialog != null && getRetainInstance()) {
            // Otherwise the dismiss message sent when the view is destroyed on a configuration
            // change would close the retained dialog.
            dialog.setDismissMessage(null);
        }
        super.onDestroyView();
    }

    public void onLoginClicked() {
        // Nothing happens without a callback. The text is passed as plain strings together with a
        // fresh result listener for this request.
        if (inputCallback != null && userNameField.getText() != null && passwordField.getText() != null) {
            inputCallback.loginClicked(userNameField.getText().toString(), passwordField.getText().toString(),
                    prepareResultListenerImplementation());
        }
    }

    /* Releases the orientation lock when the login dialog is paused on a smart device */
    @Override
    public void onPause() {
        super.onPause();
        if (this.getResources().getBoolean(R.bool.isSmart)) {
            this.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        }
    }

    /* Locks the screen into portrait mode while the login dialog is shown on a smart device */
    @Override
    public void onResume() {
        super.onResume();
        if (this.getResources().getBoolean(R.bool.isSmart)) {
            this.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Opens the URL in any app that handles a view intent, or shows a short snackbar when none
     * does; the fragment must be attached, since the activity and view are read.
     */
    public static void openUrl(CCILoginFormDialogFragment view, String url) {
        Intent privacy = new Intent(Intent.ACTION_VIEW);
        privacy.setData(Uri.parse(url));

        if (privacy.resolveActivity(view.getActivity().getPackageManager()) != null) {
            view.startActivity(privacy);
        } else {
            Snackbar.make(view.getView(), view.getString(R.string.no_browser_to_open_url),
                    Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Interface for response callbacks when logging in the user.
     */
    public interface InputCallback {
        /**
         * The callback passed here receives the response of the login request.
         */
        void loginClicked(String username, String password, CCIRequestCallback callback);

        void cancelClicked();

        void forgotPasswordClicked();
    }

    /**
     * Creates the callback for the response of the login request.
     */
    public CCIRequestCallback prepareResultListenerImplementation() {
        // Every call returns a new callback object, so each login attempt gets its own.
        return new ProviderFactory(19);
    }

    /**
     * May be replaced or set to null at any time; login and cancel read it at click time.
     */
    public void setInputCallback(InputCallback inputCallback) {
        this.inputCallback = inputCallback;
    }
}
