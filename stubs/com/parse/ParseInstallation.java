// Stand-in for the Parse Android SDK's device installation (push service): the save always succeeds locally.
package com.parse;

public class ParseInstallation {
    private static final ParseInstallation current = new ParseInstallation();

    public static ParseInstallation getCurrentInstallation() {
        return current;
    }

    public void saveInBackground(SaveCallback callback) {
        callback.done(null);
    }
}
