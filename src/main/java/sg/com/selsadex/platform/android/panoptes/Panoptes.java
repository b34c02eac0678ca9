package sg.com.selsadex.platform.android.panoptes;

import android.app.Application;

import androidx.lifecycle.Lifecycle;

import analytics.eventmap.EventKey;

import kotlin.coroutines.Continuation;

import java.util.Map;

import kotlin.jvm.functions.Function1;

import sg.com.selsadex.platform.android.commonutil.androidlogger.AndroidLogger;

import sg.com.selsadex.platform.android.panoptes.config.PanoptesConfig;
import sg.com.selsadex.platform.android.panoptes.core.AnalyticsServiceType;
import sg.com.selsadex.platform.android.panoptes.core.PanoptesAction;

public interface Panoptes {

    /**
     * This overload returns Object and takes a continuation argument. The void overload below
     * takes two callbacks instead.
     */
    Object handleAction(
            PanoptesAction panoptesAction,
            AnalyticsServiceType serviceType,
            Continuation continuation
    );
    void installInLifecycle(Lifecycle lifecycle);
    void handleAction(
            PanoptesAction panoptesAction,
            AnalyticsServiceType serviceType,
            Function1 firstCallback,
            Function1 secondCallback
    );
    void registerUserInteractions(Application application);
    void sendEvent(EventKey eventKey, Map map);
    /**
     * setConfig and updateConfig both return a Panoptes, so configuration calls can be chained.
     */
    Panoptes setConfig(PanoptesConfig panoptesConfig);
    Panoptes updateConfig(Function1 update);

    PanoptesConfig getConfig();

    AndroidLogger getLogger();
}
