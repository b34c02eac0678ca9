/*
 * Builds the article screen's top bar from the n_article_top_bar layout. It has a left panel
 * holding the group and page labels and a right panel holding the action buttons. Each TopBarPanel
 * reports taps to this view, which passes them on to the single ActionListener the caller sets, so
 * button handling lives outside the bar. Callers switch buttons on and off by resource id through
 * hideViews, showViews and showDefaultButtons, and style the text and cutout view-mode buttons
 * through updateViewModeButtons.
 */
package com.valtalia.enews.activities.narticleview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.valtalia.enews.R;
import com.valtalia.enews.settings.CCISettingsManager;

public class ArticleTopBarView extends RelativeLayout implements TopBarPanel.PanelItemActionListener {
    public TopBarPanel topBarLeftPanel;
    public TopBarPanel topBarRightPanel;
    public TextView groupLabelView;
    public TextView pageLabelView;
    public ImageView bookmarkButton;
    /**
     * Receives every panel tap forwarded by onItemClick; while it is null, taps still animate in
     * the panel but reach no handler.
     */
    public ActionListener actionListener;

    public ArticleTopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public enum Panel {LEFT, RIGHT}

    /**
     * Runs from the constructor, so every public view field is set before a caller can use the
     * bar; inflating with attachToRoot true adds the layout to this bar and returns the bar
     * itself.
     */
    public final void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.n_article_top_bar, this, true);
        topBarLeftPanel = view.findViewById(R.id.topbar_left_panel);
        topBarRightPanel = view.findViewById(R.id.topbar_right_panel);
        // The labels are searched only inside the left panel and the bookmark only inside the
        // right one; moving them to the other panel in the layout would leave these fields null.
        groupLabelView = topBarLeftPanel.findViewById(R.id.txt_group_label);
        pageLabelView = topBarLeftPanel.findViewById(R.id.txt_page_label);
        bookmarkButton = topBarRightPanel.findViewById(R.id.img_bookmark_btn);

        // Registering on both panels is what routes a tap on any clickable panel child to
        // actionListener.
        topBarLeftPanel.setOnPanelItemActionListener(this);
        topBarRightPanel.setOnPanelItemActionListener(this);
    }

    /**
     * Setting clickable to false stops the button from reacting to taps, so the panel's click
     * listener is not reached for it until it is made clickable again.
     */
    public final void styleButton(ImageView button, @ColorInt int color, float alpha, boolean isClickable) {
        button.setImageTintList(ColorStateList.valueOf(color));
        button.setAlpha(alpha);
        button.setClickable(isClickable);
    }

    public void setPanelChildVisibility(int childId, int visibility) {
        topBarRightPanel.setChildVisibility(childId, visibility);
    }

    /**
     * Ids not found in the bar are skipped instead of failing, so one id list works for layouts
     * that lack some buttons.
     */
    public final void hideViews(int... resIds) {
        for (int resId : resIds) {
            View control = this.findViewById(resId);
            if (control != null)
                control.setVisibility(GONE);
        }
    }

    /**
     * Hides all seven action buttons first. When the cutout view setting is off, the two view-mode
     * buttons stay gone; when it is on, only those two become visible again. The right panel
     * itself is then shown.
     */
    public void showDefaultButtons() {
        hideViews(R.id.img_font_size_btn, R.id.img_readout_loud_btn, R.id.img_share_btn, R.id.img_print_btn,
                R.id.img_bookmark_btn, R.id.img_article_text_view_btn, R.id.img_article_cutout_view_btn);
        boolean showViewButtons = CCISettingsManager.INSTANCE.getCCIEmbedKitSettings().getArticleCutoutViewEnabled();
        if (showViewButtons)
            showViews(R.id.img_article_text_view_btn, R.id.img_article_cutout_view_btn);
        setPanelVisibility(Panel.RIGHT, VISIBLE);
    }

    public void setPanelVisibility(Panel panel, int visibility) {
        View topBar = null;
        switch (panel) {
            case LEFT:
                topBar = topBarLeftPanel;
                break;
            case RIGHT:
                topBar = topBarRightPanel;
                break;
        }
        if (topBar != null) {
            topBar.setVisibility(visibility);
        }
    }

    public final void showViews(int... resIds) {
        for (int resId : resIds) {
            View control = this.findViewById(resId);
            if (control != null)
                control.setVisibility(VISIBLE);
        }
    }

    /**
     * Example: true gives the text button the enabled tint at full opacity and leaves it
     * clickable, while the cutout button gets the disabled tint at half opacity and stops taking
     * taps; false swaps the two roles.
     */
    public void updateViewModeButtons(boolean textViewSelected) {
        ImageView textViewButton = findViewById(R.id.img_article_text_view_btn);
        ImageView cutoutViewButton = findViewById(R.id.img_article_cutout_view_btn);
        @ColorInt int enabledTintColor = ContextCompat.getColor(getContext(), R.color.article_view_selector_enabled_color);
        @ColorInt int disabledTintColor = ContextCompat.getColor(getContext(), R.color.article_view_selector_disabled_color);
        if (textViewSelected) {
            styleButton(textViewButton, enabledTintColor, 1.0f, true);
            styleButton(cutoutViewButton, disabledTintColor, 0.5f, false);
        } else {
            styleButton(cutoutViewButton, enabledTintColor, 1.0f, true);
            styleButton(textViewButton, disabledTintColor, 0.5f, false);
        }
    }

    /**
     * item is the tapped panel child, so the listener tells buttons apart by its id.
     */
    @Override
    public void onItemClick(View item) {
        if (actionListener != null)
            actionListener.onItemClick(item);
    }

    public interface ActionListener {
        void onItemClick(View item);
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Goes through the right panel, which finds the bookmark button by id and sets its drawable.
     */
    public void setBookmarkImage(@DrawableRes int id) {
        topBarRightPanel.setChildImageResource(R.id.img_bookmark_btn, id);
    }

    public void setGroupLabelText(String groupLabel) {
        groupLabelView.setText(groupLabel);
    }

    public void setPageLabelText(String pageLabelText) {
        pageLabelView.setText(pageLabelText);
    }


}
