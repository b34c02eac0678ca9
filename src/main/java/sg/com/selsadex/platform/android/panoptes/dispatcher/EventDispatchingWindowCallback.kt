/*
 * Wraps an Android window callback so that the registered dispatchers are flushed at the start of
 * a key press or touch, and forwards every call to the wrapped callback. Only dispatchKeyEvent and
 * dispatchTouchEvent add behaviour: each calls dispatcherRegistry.flushDispatchers() for a down
 * action, before the delegate sees the event, so the flush happens before the app handles that
 * input. All other overrides pass their arguments straight through and return the delegate's
 * result. When no callback was wrapped, the delegate is NoOpWindowCallback, so calls need no null
 * checks.
 */
package sg.com.selsadex.platform.android.panoptes.dispatcher

import android.view.ActionMode
import android.view.KeyEvent
import android.view.KeyboardShortcutGroup
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.SearchEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.accessibility.AccessibilityEvent

/**
 * Creates a wrapper for [Window.Callback] which will call dispatch flow events before invoking the wrapped object.
 *
 * @property wrapped The wrapped callback object or null to apply a no operation to all overridden functions.
 */
internal class EventDispatchingWindowCallback(
    val wrapped: Window.Callback?,
    private val dispatcherRegistry: EventDispatcherRegistry
):
    Window.Callback {

    /**
     * The callback that all calls are forwarded to.
     */
    private val delegate = wrapped
        ?: NoOpWindowCallback

    /**
     * Like every override here except the key and touch dispatches, this only forwards to the
     * delegate and returns its result unchanged.
     */
    override fun onSearchRequested(): Boolean {
        return delegate.onSearchRequested()
    }

    override fun onWindowStartingActionMode(callback: ActionMode.Callback?): ActionMode? {
        return delegate.onWindowStartingActionMode(callback)
    }

    override fun onSearchRequested(searchEvent: SearchEvent?): Boolean {
        return delegate.onSearchRequested(searchEvent)
    }

    override fun onWindowStartingActionMode(callback: ActionMode.Callback?, type: Int): ActionMode? {
        return delegate.onWindowStartingActionMode(callback, type)
    }

    override fun dispatchGenericMotionEvent(event: MotionEvent?): Boolean {
        return delegate.dispatchGenericMotionEvent(event)
    }

    /**
     * The flush runs only for ACTION_DOWN, so the matching ACTION_UP does not flush again. A held
     * key's auto-repeat also arrives as ACTION_DOWN, so each repeat flushes too. The flush comes
     * before the delegate call so that it finishes before the app handles the key.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN) {
            dispatcherRegistry.flushDispatchers()
        }
        return delegate.dispatchKeyEvent(event)
    }

    override fun dispatchKeyShortcutEvent(event: KeyEvent?): Boolean {
        return delegate.dispatchKeyShortcutEvent(event)
    }

    override fun dispatchPopulateAccessibilityEvent(event: AccessibilityEvent?): Boolean {
        return delegate.dispatchPopulateAccessibilityEvent(event)
    }

    /**
     * This compares the raw action, not the masked one, so only the first pointer's ACTION_DOWN
     * flushes. ACTION_MOVE, ACTION_UP and ACTION_POINTER_DOWN from extra fingers go straight to
     * the delegate.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            dispatcherRegistry.flushDispatchers()
        }
        return delegate.dispatchTouchEvent(event)
    }

    override fun dispatchTrackballEvent(event: MotionEvent?): Boolean {
        return delegate.dispatchTrackballEvent(event)
    }

    override fun onActionModeFinished(mode: ActionMode?) {
        return delegate.onActionModeFinished(mode)
    }

    override fun onActionModeStarted(mode: ActionMode?) {
        return delegate.onActionModeStarted(mode)
    }

    override fun onAttachedToWindow() {
        return delegate.onAttachedToWindow()
    }

    override fun onContentChanged() {
        return delegate.onContentChanged()
    }

    override fun onCreatePanelMenu(featureId: Int, menu: Menu): Boolean {
        return delegate.onCreatePanelMenu(featureId, menu)
    }

    override fun onCreatePanelView(featureId: Int): View? {
        return delegate.onCreatePanelView(featureId)
    }

    override fun onDetachedFromWindow() {
        return delegate.onDetachedFromWindow()
    }

    override fun onMenuItemSelected(featureId: Int, item: MenuItem): Boolean {
        return delegate.onMenuItemSelected(featureId, item)
    }

    override fun onMenuOpened(featureId: Int, menu: Menu): Boolean {
        return delegate.onMenuOpened(featureId, menu)
    }

    override fun onPanelClosed(featureId: Int, menu: Menu) {
        return delegate.onPanelClosed(featureId, menu)
    }

    override fun onPointerCaptureChanged(hasCapture: Boolean) {
        return delegate.onPointerCaptureChanged(hasCapture)
    }

    override fun onPreparePanel(featureId: Int, view: View?, menu: Menu): Boolean {
        return delegate.onPreparePanel(featureId, view, menu)
    }

    override fun onProvideKeyboardShortcuts(
        data: MutableList<KeyboardShortcutGroup>?,
        menu: Menu?,
        deviceId: Int
    ) {
        return delegate.onProvideKeyboardShortcuts(data, menu, deviceId)
    }

    override fun onWindowAttributesChanged(attrs: WindowManager.LayoutParams?) {
        return delegate.onWindowAttributesChanged(attrs)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        return delegate.onWindowFocusChanged(hasFocus)
    }
}
