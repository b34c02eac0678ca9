/*
 * Implements every Window.Callback method as a stub that returns false, null or Unit. It can stand
 * wherever a callback is required without consuming events, showing panels or starting action
 * modes.
 */
package sg.com.selsadex.platform.android.panoptes.dispatcher

import android.view.ActionMode
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.SearchEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.accessibility.AccessibilityEvent

/**
 * A no-op implementation of the [Window.Callback] interface.
 */
internal object NoOpWindowCallback : Window.Callback {
    /**
     * False reports the key event as not consumed, and the other dispatch methods below follow the
     * same rule for their events.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean = false

    override fun dispatchKeyShortcutEvent(event: KeyEvent?): Boolean = false

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean = false

    override fun dispatchTrackballEvent(event: MotionEvent?): Boolean = false

    override fun dispatchGenericMotionEvent(event: MotionEvent?): Boolean = false

    override fun dispatchPopulateAccessibilityEvent(event: AccessibilityEvent?): Boolean = false

    /**
     * Null means no custom panel view is supplied.
     */
    override fun onCreatePanelView(featureId: Int): Nothing? = null

    /**
     * Returning false keeps the panel menu from being shown, and onPreparePanel below does the
     * same.
     */
    override fun onCreatePanelMenu(featureId: Int, menu: Menu): Boolean = false

    override fun onPreparePanel(featureId: Int, view: View?, menu: Menu): Boolean = false

    override fun onMenuOpened(featureId: Int, menu: Menu): Boolean = false

    override fun onMenuItemSelected(featureId: Int, item: MenuItem): Boolean = false

    override fun onWindowAttributesChanged(attrs: WindowManager.LayoutParams?) = Unit

    override fun onContentChanged() = Unit

    override fun onWindowFocusChanged(hasFocus: Boolean) = Unit

    override fun onAttachedToWindow() = Unit

    override fun onDetachedFromWindow() = Unit

    override fun onPanelClosed(featureId: Int, menu: Menu) = Unit

    /**
     * False tells the caller that no search was started.
     */
    override fun onSearchRequested(): Boolean = false

    override fun onSearchRequested(searchEvent: SearchEvent?): Boolean = false

    /**
     * Returning null supplies no action mode of its own.
     */
    override fun onWindowStartingActionMode(callback: ActionMode.Callback?): Nothing? = null

    override fun onWindowStartingActionMode(
        callback: ActionMode.Callback?,
        type: Int
    ): Nothing? = null

    override fun onActionModeStarted(mode: ActionMode?) = Unit

    override fun onActionModeFinished(mode: ActionMode?) = Unit
}
