/*
 * Moves a panel, the layout's second child, to a fixed position whenever setPanelState is given a
 * new state. anchorPoint sets the share of the panel's height that is shown when anchored. After
 * each move the listener hears the slide offset and then the callback for the new state.
 */
package com.valtalia.enews.activities.pageview.thirdparty.slidinguppanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A layout whose second child is a panel that slides up over the first: collapsed, anchored at
 * {@link #getAnchorPoint()} of its height, expanded or hidden. Each state change moves the panel
 * and tells the listener, first the slide offset (0 collapsed .. 1 expanded), then the new state.
 */
public class SlidingUpPanelLayout extends FrameLayout {

    public enum PanelState {
        EXPANDED,
        COLLAPSED,
        ANCHORED,
        HIDDEN,
        DRAGGING
    }

    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelExpanded(View panel);

        void onPanelCollapsed(View panel);

        void onPanelAnchored(View panel);

        void onPanelHidden(View panel);
    }

    private PanelState panelState = PanelState.COLLAPSED;
    /**
     * The anchor defaults to 1, the expanded height. setAnchorPoint accepts values above 0 up to
     * 1, and ignores others such as 0 or 1.5.
     */
    private float anchorPoint = 1f;
    private boolean dragViewTouchEvents = false;
    private PanelSlideListener panelSlideListener;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PanelState getPanelState() {
        return panelState;
    }

    public float getAnchorPoint() {
        return anchorPoint;
    }

    public void setAnchorPoint(float anchorPoint) {
        if (anchorPoint > 0 && anchorPoint <= 1) {
            this.anchorPoint = anchorPoint;
        }
    }

    public void setEnableDragViewTouchEvents(boolean enabled) {
        dragViewTouchEvents = enabled;
    }

    public void setPanelSlideListener(PanelSlideListener listener) {
        panelSlideListener = listener;
    }

    public void setPanelState(PanelState state) {
        // DRAGGING cannot be set from here, and setting the current state again does nothing.
        if (state == null || state == PanelState.DRAGGING || state == panelState) {
            return;
        }
        // The state is stored before the child check, so a layout with fewer than two children
        // records it without moving anything.
        panelState = state;
        View panel = getChildCount() > 1 ? getChildAt(1) : null;
        if (panel == null) {
            return;
        }
        // For example, a panel 600 px high anchored at 0.5 gets offset 0.5 and is shifted down 300
        // px. Expanded gives 0 px; collapsed and hidden give the full 600 px. Before layout the
        // height is 0, so there is no shift.
        float offset = state == PanelState.EXPANDED ? 1f : state == PanelState.ANCHORED ? anchorPoint : 0f;
        panel.setVisibility(state == PanelState.HIDDEN ? View.GONE : View.VISIBLE);
        panel.setTranslationY((1f - offset) * panel.getHeight());
        if (panelSlideListener == null) {
            return;
        }
        // COLLAPSED reaches onPanelCollapsed through the default branch.
        panelSlideListener.onPanelSlide(panel, offset);
        switch (state) {
            case EXPANDED:
                panelSlideListener.onPanelExpanded(panel);
                break;
            case ANCHORED:
                panelSlideListener.onPanelAnchored(panel);
                break;
            case HIDDEN:
                panelSlideListener.onPanelHidden(panel);
                break;
            default:
                panelSlideListener.onPanelCollapsed(panel);
        }
    }
}
