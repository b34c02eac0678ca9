package com.elderix.sdk.spi;

import android.content.Context;

/**
 * Strategy interface for resolving an identifier for a context.
 */
public interface IdentifierProvider {
    /**
     * Returns the identifier for the given context.
     */
    String getIdentifier(Context context);
}
