/*
 * Static entry point that forwards to one shared AppInitializer. Any context it receives is
 * converted to its application context before being passed on.
 */
package app.bootstrap;

import android.content.Context;

import androidx.annotation.NonNull;

public abstract class AppBootstrap {

	public static AppInitializer initializer = new AppInitializer();

	public static void initialize(@NonNull Context context) {
		initializer.initialize(context.getApplicationContext());
	}

	public static boolean isInitialized() {
		return initializer.isInitialized();
	}


}
