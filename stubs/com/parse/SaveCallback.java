// Stand-in for the Parse Android SDK's SaveCallback (the served SDK needs support libraries no registry serves).
package com.parse;

public interface SaveCallback {
    void done(ParseException e);
}
