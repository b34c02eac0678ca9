/*
 * Groups top bar items in a LinearLayout. Once inflation finishes, a tap on any clickable child
 * plays a short feedback animation and then calls the one PanelItemActionListener. The owner can
 * also change a child's image or visibility by id.
 */
package com.valtalia.enews.activities.narticleview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;

import com.valtalia.enews.R;

public class TopBarPanel extends LinearLayout implements View.OnClickListener {

    public PanelItemActionListener listener;

    public TopBarPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
    }

    /**
     * Covers direct children only, and only those already clickable when inflation finished; views
     * added later or nested deeper get no listener.
     */
    public final void attachClickListeners() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View item = getChildAt(i);
            if (item.isClickable())
                item.setOnClickListener(this);
        }
    }

    public void setChildImageResource(int childResId, @DrawableRes int imageResId) {
        ImageView imageView = findViewById(childResId);
        imageView.setImageResource(imageResId);
    }

    /**
     * An id not found among the children is ignored.
     */
    public void setChildVisibility(int childResId, int visibility) {
        View child = this.findViewById(childResId);
        if (child != null)
            child.setVisibility(visibility);
    }

    /**
     * The animation starts before the listener check, so feedback still shows when no listener is
     * set.
     */
    @Override
    public void onClick(View v) {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.image_button_feedback);
        v.startAnimation(animation);
        if (listener != null)
            listener.onItemClick(v);
    }

    public interface PanelItemActionListener {
        void onItemClick(View item);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        attachClickListeners();
    }

    public void setOnPanelItemActionListener(PanelItemActionListener listener) {
        this.listener = listener;
    }
}
