package sg.com.selsadex.platform.android.panoptes;

import android.app.Application;

import androidx.lifecycle.Lifecycle;

import analytics.eventmap.EventKey;

import dn.c_2;

import java.util.Map;

import ln.l_2;

import logging.Logger2;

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
            c_2 continuation
    );
    void installInLifecycle(Lifecycle lifecycle);
    void handleAction(
            PanoptesAction panoptesAction,
            AnalyticsServiceType serviceType,
            l_2 firstCallback,
            l_2 secondCallback
    );
    void registerUserInteractions(Application application);
    void sendEvent(EventKey eventKey, Map map);
    /**
     * setConfig and updateConfig both return a Panoptes, so configuration calls can be chained.
     */
    Panoptes setConfig(PanoptesConfig panoptesConfig);
    Panoptes updateConfig(l_2 update);

    PanoptesConfig getConfig();

    Logger2 getLogger();
}
