package sg.com.selsadex.platform.android.iaplinker;

import android.app.Application;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.Lifecycle;

import dn.c_2;

import ln.l_2;

import sg.com.selsadex.platform.android.iap.IAPClient;
import sg.com.selsadex.platform.android.iaplinker.config.IAPLinkerConfig;
import sg.com.selsadex.platform.android.mysph.login.AuthenticationManager;
import sg.com.selsadex.platform.android.panoptes.Panoptes;

public interface IapLinker {

    Object linkAccount(ComponentActivity componentActivity, String productId, String purchaseToken, PromptScreenParameters promptScreenParameters, c_2 continuation);

    /**
     * Same parameters as LifecycleRegistrar.register.
     */
    void register(Application application, Lifecycle lifecycle, PromptScreenParameters promptScreenParameters);

    Object signIn(ComponentActivity componentActivity, PromptScreenParameters promptScreenParameters, c_2 continuation);

    AuthenticationManager getAuthenticationManager();

    IAPClient getIapClient();

    IAPLinkerConfig getConfig();

    lp.a_2 getLogger();

    Panoptes getPanoptes();

    /**
     * Returns an IapLinker; keep the returned value rather than assuming this one changed.
     */
    IapLinker updateConfig(l_2 update);
}
