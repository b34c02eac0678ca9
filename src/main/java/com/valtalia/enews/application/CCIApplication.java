/*
 * Starts up the library for a host app that subclasses it. init runs a fixed sequence of setup
 * steps: logging, settings, header provider, resources and files, storage-dependent cleanup, the
 * subclass's service setup and the external service handler. It reports success, or the exception
 * that stopped it, through an optional callback. The add methods register host-implemented
 * services with the shared ExternalLibServiceHandler.
 */
package com.valtalia.enews.application;

import providers.ProviderFactory;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.articleview.FontSizeHandler;
import com.valtalia.enews.authentication.CCIAccessProtocolManager;
import com.valtalia.enews.external.ExternalLibServiceHandler;
import com.valtalia.enews.external.serviceapi.LibServiceHandler;
import com.valtalia.enews.protocol.http.DownloadInitializer;
import c9.IssueManager;
import com.valtalia.enews.settings.CCISettingsManager;
import com.valtalia.enews.util.CCIeNewsAndroidResourceManager;
import com.valtalia.enews.util.AppStorage;
import com.valtalia.enews.util.logger.TimberUtils;

import java.lang.ref.WeakReference;

/**
 * Abstract class for the application initialization. This class should be extended to initialize the library.
 */
public abstract class CCIApplication {

    /**
     * Interface for application initialization finished callback.
     */
    public interface InitializationCallback {
        void onInitializationFinished(boolean success, Exception exception);
    }

    /**
     * Init method.
     *
     * @param context the host app context.
     */
    public void init(Context context) {
        // With no callback, neither success nor failure is reported to the caller.
        init(context, null);
    }

    /**
     * Init method.
     *
     * @param context the host app context.
     * @param callback the callback for initialization finished.
     */
    public void init(Context context, @Nullable InitializationCallback callback) {
        try {
            // Logging is configured first, before any later step runs.
            TimberUtils.configTimber();
            CCISettingsManager.INSTANCE.initialize(context);

            initHeaderProvider();

            CCIeNewsAndroidResourceManager.getInstance().init(new WeakReference<>(context));
            AppStorage.getInstance().initialize(context);

            // Download cleanup, creating the IssueManager singleton and writing the font size CSS
            // happen only when external storage is mounted; otherwise they are skipped without
            // error.
            if (AppStorage.getInstance().isExternalStorageMounted()) {
                DownloadInitializer.cleanup();
                // Called only for the side effect of creating the singleton.
                IssueManager.getInstance();
                FontSizeHandler.ensureFontSizeFile();
            }

            // Runs before ExternalLibServiceHandler.initialize, so services the subclass registers
            // here through addService are already present when that runs.
            setupServiceHandlers();
            ExternalLibServiceHandler.INSTANCE.initialize(context);

            if (callback != null) {
                callback.onInitializationFinished(true, null);
            }
        } catch (Exception e) {
            Log.e("CCIApplication", "Library initialization failed", e);
            if (callback != null) {
                callback.onInitializationFinished(false, e);
            }
        }
    }

    /**
     * Method to register external services needed from the host app.
     *
     * @param service the external service needed from the lib, and implemented by the host app.
     */
    public void addService(@NonNull LibServiceHandler service) {
        ExternalLibServiceHandler.INSTANCE.addService(service);
    }

    /**
     * Method to register external services needed from the host app that should be initialized on the main activity
     * of the host app.
     *
     * @param service the external service needed from the lib, and implemented by the host app to be initialized on the
     *                main activity of the host app.
     */
    public void addServiceForMainActivity(@NonNull LibServiceHandler service) {
        ExternalLibServiceHandler.INSTANCE.addServiceForMainActivity(service);
    }

    public void initHeaderProvider() {
        // Every call installs a new provider, replacing the one set before.
        CCIAccessProtocolManager.INSTANCE.setHeaderProvider(new ProviderFactory(15));
    }

    /**
     * Abstract method to setup the services that are required in the lib. It is called from the init method.
     */
    public abstract void setupServiceHandlers();
}
