/*
 * On ACTION_DOWN a touch is sorted once into mode. Each ACTION_MOVE then applies the step since
 * the previous event either to the selection Rect or to the OnUpCallback, clamps the result with
 * updateSelectionBounds and redraws through onDraw. The Rect passed to setCurrentSelectionRect is
 * kept and edited in place, so the caller's object follows every drag.
 */
package com.valtalia.enews.ncropper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

/**
 * The crop selection drawn over the page: the area outside the selection is dimmed, the
 * selection has a stroke and optional grid lines and corner arrows. Dragging a corner resizes the
 * selection, dragging inside it moves it, and dragging outside it reports the drag to the
 * OnUpCallback (the cropper moves the page). The selection stays inside pageBounds.
 */
public class OverlayDragRectView extends View {
    public interface OnUpCallback {
        void onDragDelta(int deltaX, int deltaY);
    }

    private static final int MIN_SIZE = 48;
    /**
     * MOVE and PAN are whole modes, while the four edges are separate bits. A corner is therefore
     * the OR of one horizontal and one vertical edge; for example, LEFT | BOTTOM = 36.
     */
    private static final int NONE = 0, MOVE = 1, PAN = 2, LEFT = 4, TOP = 8, RIGHT = 16, BOTTOM = 32;

    protected final Rect pageBounds = new Rect();
    private Rect currentSelectionRect;
    private float initialSelectionMarginPercent = 0.1f;
    private boolean cropEnabled = true;
    private boolean drawGridLines = true;
    private boolean drawCornerArrows;
    private OnUpCallback onUpCallback;
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outerPaint = new Paint();
    private final Path outer = new Path();
    private int mode = NONE;
    private float lastX, lastY;

    public OverlayDragRectView(Context context) {
        super(context);
        setTag("viewO");
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(-1);
        strokePaint.setStrokeWidth(10);
        outerPaint.setColor(0xAA000000);
    }

    public Rect getCurrentSelectionRect() {
        return currentSelectionRect;
    }

    public void setCurrentSelectionRect(Rect rect) {
        currentSelectionRect = rect;
        invalidate();
    }

    public float getInitialSelectionMarginPercent() {
        return initialSelectionMarginPercent;
    }

    public void setInitialSelectionMarginPercent(float percent) {
        initialSelectionMarginPercent = percent;
    }

    public void setSelectionStrokeColor(int color) {
        strokePaint.setColor(color);
    }

    public void setSelectionStrokeWidth(int width) {
        strokePaint.setStrokeWidth(width);
    }

    public void setSelectionOuterColor(int color) {
        outerPaint.setColor(color);
    }

    public void setShouldDrawSelectionGridLines(boolean draw) {
        drawGridLines = draw;
    }

    public void setShouldDrawCornerResizingArrows(boolean draw) {
        drawCornerArrows = draw;
    }

    public void setCropEnabled(boolean enabled) {
        cropEnabled = enabled;
    }

    public void setOnUpCallback(OnUpCallback callback) {
        onUpCallback = callback;
    }

    /** Keeps the selection inside pageBounds (when the page has bounds). */
    public void updateSelectionBounds() {
        Rect r = currentSelectionRect;
        if (r == null || pageBounds.isEmpty()) return;
        // The selection shifts back in by however far it sticks out on each side. With pageBounds
        // (0,0,1000,800), a selection at (-20,50,180,250) moves by +20 to (0,50,200,250). A
        // selection wider than the page sticks out on both sides, so the two shifts partly cancel
        // and the intersect below crops what remains.
        r.offset(Math.max(0, pageBounds.left - r.left) - Math.max(0, r.right - pageBounds.right),
                Math.max(0, pageBounds.top - r.top) - Math.max(0, r.bottom - pageBounds.bottom));
        r.intersect(pageBounds);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect r = currentSelectionRect;
        if (r == null) return;
        outer.reset();
        // EVEN_ODD makes the selection a hole in the full-view rectangle, so only the area outside
        // it is dimmed.
        outer.setFillType(Path.FillType.EVEN_ODD);
        outer.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        outer.addRect(r.left, r.top, r.right, r.bottom, Path.Direction.CW);
        canvas.drawPath(outer, outerPaint);
        canvas.drawRect(r, strokePaint);
        if (drawGridLines) {
            for (int i = 1; i < 3; i++) {
                float x = r.left + r.width() * i / 3f, y = r.top + r.height() * i / 3f;
                canvas.drawLine(x, r.top, x, r.bottom, strokePaint);
                canvas.drawLine(r.left, y, r.right, y, strokePaint);
            }
        }
        if (drawCornerArrows) {
            // Each arrow is a diagonal three stroke widths long, pointing inward from its corner;
            // at the default width of 10 that is 30 pixels.
            float a = strokePaint.getStrokeWidth() * 3;
            canvas.drawLine(r.left, r.top, r.left + a, r.top + a, strokePaint);
            canvas.drawLine(r.right, r.top, r.right - a, r.top + a, strokePaint);
            canvas.drawLine(r.left, r.bottom, r.left + a, r.bottom - a, strokePaint);
            canvas.drawLine(r.right, r.bottom, r.right - a, r.bottom - a, strokePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Rect r = currentSelectionRect;
        // Returning false lets touches pass through to the views below while cropping is off or
        // nothing is selected.
        if (!cropEnabled || r == null) return false;
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mode = edgesNear(r, x, y);
                if (mode == NONE) mode = r.contains((int) x, (int) y) ? MOVE : PAN;
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = Math.round(x - lastX), dy = Math.round(y - lastY);
                if (mode == PAN) {
                    if (onUpCallback != null) onUpCallback.onDragDelta(dx, dy);
                } else if (mode == MOVE) {
                    r.offset(dx, dy);
                } else {
                    // Each edge follows the finger but stops MIN_SIZE short of the opposite edge.
                    // With left 100 and right 300, a drag of +250 on the left edge gives min(350,
                    // 252) = 252.
                    if ((mode & LEFT) != 0) r.left = Math.min(r.left + dx, r.right - MIN_SIZE);
                    if ((mode & TOP) != 0) r.top = Math.min(r.top + dy, r.bottom - MIN_SIZE);
                    if ((mode & RIGHT) != 0) r.right = Math.max(r.right + dx, r.left + MIN_SIZE);
                    if ((mode & BOTTOM) != 0) r.bottom = Math.max(r.bottom + dy, r.top + MIN_SIZE);
                }
                // Clamping runs after every move, in PAN mode too, so the selection never leaves
                // the page while it is dragged.
                updateSelectionBounds();
                invalidate();
                break;
            default:
                // Up, cancel and any other action, including a second finger, end the gesture.
                // Later moves in NONE change no edge until the next down.
                mode = NONE;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    /** The corner edges within touch reach of (x, y); NONE away from the corners. */
    private int edgesNear(Rect r, float x, float y) {
        // A corner is hit when the touch is within MIN_SIZE of both of its edges, with left and
        // top tested first. For a selection at (100,100,300,300), a touch at (120,290) gives LEFT
        // | BOTTOM.
        float reach = MIN_SIZE;
        int h = Math.abs(x - r.left) < reach ? LEFT : Math.abs(x - r.right) < reach ? RIGHT : NONE;
        int v = Math.abs(y - r.top) < reach ? TOP : Math.abs(y - r.bottom) < reach ? BOTTOM : NONE;
        return h != NONE && v != NONE ? h | v : NONE;
    }
}
