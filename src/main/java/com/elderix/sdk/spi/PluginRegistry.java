/*
 * Declares gathering plugin package names into a caller list, testing one package's presence, and
 * reporting a version.
 */
package com.elderix.sdk.spi;

import android.content.Context;

import java.util.ArrayList;

/**
 * Registry for plugin packages.
 */
public interface PluginRegistry {
    void collectPackages(Context context, ArrayList<String> packages);

    boolean isPresent(Context context, String packageName);

    String getVersion();
}
