/*
 * Registers work with an Application and a Lifecycle, given PromptScreenParameters; what gets
 * registered is left to implementations.
 */
package sg.com.selsadex.platform.android.iaplinker.lifecycle;

import android.app.Application;

import androidx.lifecycle.Lifecycle;

import sg.com.selsadex.platform.android.iaplinker.PromptScreenParameters;

public interface LifecycleRegistrar {

    void register(Application application, Lifecycle lifecycle, PromptScreenParameters promptScreenParameters);
}
