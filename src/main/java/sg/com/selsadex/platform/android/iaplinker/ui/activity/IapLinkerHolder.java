/*
 * Keeps process-wide navigation state for an in-app linking flow: the fields are static, so every
 * caller of the shared instance reads and writes the same values. Setters fill slots, getters read
 * them, and clearAll empties them all together.
 */
package sg.com.selsadex.platform.android.iaplinker.ui.activity;

import ui.UiDestination;

import sg.com.selsadex.platform.android.iaplinker.IapLinker;

/**
 * Singleton holding the verify-flow handler and four flow destinations in
 * static slots. [hasAnyFlow] reports whether any flow slot is set and
 * [clearAll] resets every slot.
 */
public final class IapLinkerHolder {

    public static final IapLinkerHolder INSTANCE = new IapLinkerHolder();

    /**
     * Public and static, so code can assign it directly without the setter, and every accessor
     * sees the change.
     */
    public static UiDestination primaryFlow;

    public static UiDestination secondaryFlow;

    public static UiDestination tertiaryFlow;

    public static UiDestination quaternaryFlow;

    public static IapLinker verifyFlowHandler;

    public static final int SLOT_COUNT = 8;

    private IapLinkerHolder() {
    }

    public final UiDestination getTertiaryFlow() {
        return tertiaryFlow;
    }

    public final IapLinker getVerifyFlowHandler() {
        return verifyFlowHandler;
    }

    public final UiDestination getPrimaryFlow() {
        return primaryFlow;
    }

    public final UiDestination getQuaternaryFlow() {
        return quaternaryFlow;
    }

    public final UiDestination getSecondaryFlow() {
        return secondaryFlow;
    }

    /**
     * Checks only the four destinations, so a set verifyFlowHandler alone still yields false; for
     * example, all four null with a handler set returns false.
     */
    public final boolean hasAnyFlow() {
        return (primaryFlow != null) || (secondaryFlow != null) || (tertiaryFlow != null) || (quaternaryFlow != null);
    }

    /**
     * Unlike hasAnyFlow, this also nulls verifyFlowHandler, so after the call every getter returns
     * null and hasAnyFlow returns false.
     */
    public final void clearAll() {
        tertiaryFlow = null;
        verifyFlowHandler = null;
        primaryFlow = null;
        quaternaryFlow = null;
        secondaryFlow = null;
    }

    public final void setTertiaryFlow(UiDestination uiDestination) {
        tertiaryFlow = uiDestination;
    }

    public final void setVerifyFlowHandler(IapLinker iapLinker) {
        verifyFlowHandler = iapLinker;
    }

    public final void setPrimaryFlow(UiDestination uiDestination) {
        primaryFlow = uiDestination;
    }

    public final void setQuaternaryFlow(UiDestination uiDestination) {
        quaternaryFlow = uiDestination;
    }

    public final void setSecondaryFlow(UiDestination uiDestination) {
        secondaryFlow = uiDestination;
    }

}
