/*
 * Declares a single no-argument callback, onArchiveDismissed, for implementers to provide.
 */
package com.valtalia.enews.activities.archive;

public interface ArchiveListener {
    void onArchiveDismissed();
}
