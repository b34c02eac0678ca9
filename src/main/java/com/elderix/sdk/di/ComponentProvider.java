/*
 * Hands out one default implementation of each SPI contract per ComponentProvider instance. Each
 * getter creates its component on the first call and returns that same object on later calls. A
 * null field means the component has not been created yet, and once set it is never cleared, so
 * callers of the same provider share one object per contract.
 */
package com.elderix.sdk.di;

import com.elderix.sdk.campaign.impl.DefaultDispatcher;
import com.elderix.sdk.campaign.impl.DefaultReplacementPolicy;
import com.elderix.sdk.device.DeviceInfo;
import com.elderix.sdk.fetch.validation.FileCacheValidator;
import com.elderix.sdk.result.impl.DefaultResultListener;
import com.elderix.sdk.spi.CachePolicy;
import com.elderix.sdk.spi.Dispatcher;
import com.elderix.sdk.spi.IdentifierProvider;
import com.elderix.sdk.spi.PluginRegistry;
import com.elderix.sdk.spi.Refreshable;
import com.elderix.sdk.spi.ReplacementPolicy;
import com.elderix.sdk.spi.ResultListener;
import com.elderix.sdk.store.ConnectionState;
import com.elderix.sdk.store.impl.DefaultIdentifierProvider;
import com.elderix.sdk.util.DefaultPluginRegistry;
import com.elderix.sdk.util.RefreshScheduler;

/**
 * Service locator that provides SPI implementations to framework classes.
 *
 * <p>All getters use lazy initialization.</p>
 */
public class ComponentProvider {
    /**
     * Stays null until the first getDispatcher call; each of the six fields below follows the same
     * rule through its own getter.
     */
    private Dispatcher dispatcher = null;
    private IdentifierProvider identifierProvider = null;
    private ResultListener resultListener = null;
    private CachePolicy cachePolicy = null;
    private ReplacementPolicy replacementPolicy = null;
    private Refreshable refreshable = null;
    private PluginRegistry pluginRegistry = null;

    public Dispatcher getDispatcher() {
        if (dispatcher == null) {
            dispatcher = new DefaultDispatcher();
        }
        return dispatcher;
    }

    public IdentifierProvider getIdentifierProvider() {
        if (identifierProvider == null) {
            identifierProvider = new DefaultIdentifierProvider();
        }
        return identifierProvider;
    }

    public ResultListener getResultListener() {
        if (resultListener == null) {
            resultListener = new DefaultResultListener();
        }
        return resultListener;
    }

    /**
     * Backed by FileCacheValidator, so the legacy-mode and checksum rules of that class apply to
     * every caller of this getter.
     */
    public CachePolicy getCachePolicy() {
        if (cachePolicy == null) {
            cachePolicy = new FileCacheValidator();
        }
        return cachePolicy;
    }

    public ReplacementPolicy getReplacementPolicy() {
        if (replacementPolicy == null) {
            replacementPolicy = new DefaultReplacementPolicy();
        }
        return replacementPolicy;
    }

    /**
     * The connection state and device info are used only when the first RefreshScheduler is built;
     * later calls return that cached scheduler and ignore their arguments, even if they differ.
     */
    public Refreshable getRefreshable(ConnectionState inboundConnState, DeviceInfo dif) {
        if (refreshable == null) {
            refreshable = new RefreshScheduler(inboundConnState, dif);
        }
        return refreshable;
    }

    public PluginRegistry getPluginRegistry() {
        if (pluginRegistry == null) {
            pluginRegistry = new DefaultPluginRegistry();
        }
        return pluginRegistry;
    }
}
