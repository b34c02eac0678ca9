package sg.com.selsadex.platform.android.iaplinker;

import android.app.Application;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.Lifecycle;

import kotlin.coroutines.Continuation;

import kotlin.jvm.functions.Function1;

import sg.com.selsadex.platform.android.iap.IAPClient;
import sg.com.selsadex.platform.android.iaplinker.config.IAPLinkerConfig;
import sg.com.selsadex.platform.android.mysph.login.AuthenticationManager;
import sg.com.selsadex.platform.android.panoptes.Panoptes;

public interface IapLinker {

    Object linkAccount(ComponentActivity componentActivity, String productId, String purchaseToken, PromptScreenParameters promptScreenParameters, Continuation continuation);

    /**
     * Same parameters as LifecycleRegistrar.register.
     */
    void register(Application application, Lifecycle lifecycle, PromptScreenParameters promptScreenParameters);

    Object signIn(ComponentActivity componentActivity, PromptScreenParameters promptScreenParameters, Continuation continuation);

    AuthenticationManager getAuthenticationManager();

    IAPClient getIapClient();

    IAPLinkerConfig getConfig();

    sg.com.selsadex.platform.android.commonutil.androidlogger.AndroidLogger getLogger();

    Panoptes getPanoptes();

    /**
     * Returns an IapLinker; keep the returned value rather than assuming this one changed.
     */
    IapLinker updateConfig(Function1 update);
}
