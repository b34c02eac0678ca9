/*
 * Runs one-time app start-up. After checking the context, it sets the initialized flag and then
 * starts each service in a fixed sequence. Later calls return at the flag check without repeating
 * any step.
 */
package app.bootstrap;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import services.AnalyticsManager;
import services.ConfigManager;
import services.PigeonCodec;
import services.SessionManager;

import support.Checks;
import support.CrashReporter;
import support.ImageLoader;
import support.NetworkMonitor;

public class AppInitializer {

	public boolean initialized;

	public void initialize(@NonNull Context context) {
		checkContext(context);

		if (isInitialized()) {
			return;
		}
		// The flag is set before any service starts. A call that arrives while the services are
		// starting therefore returns early, and if a step throws, later calls do not retry it.
		setInitialized(true);

		PigeonCodec.getInstance().initialize(context);
		SessionManager.getInstance().initialize(context);
		CrashReporter.setup(context);
		NetworkMonitor.start(context);
		ImageLoader.init(context);
		ConfigManager.getInstance().load(context);
		AnalyticsManager.getInstance().initialize(context);
	}

	public void setInitialized(boolean initialized) {
		this.initialized = initialized;
	}

	public final void checkContext(@Nullable Context applicationContext) {
		Checks.requireNonNull(applicationContext,
				"Application Context cannot be null");
	}

	public boolean isInitialized() {
		return initialized;
	}
}
