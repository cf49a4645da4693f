package com.renmevik.buraqvoip.dialpad;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Layout in which the user drags one handle view, kept inside the layout's bounds. Released with
 * its centre over a drop target, the handle settles on that target and the listener hears the
 * target's index (in the order the targets were added); released anywhere else, it goes back to
 * where it started.
 */
public class ConstrainedDragAndDropView extends RelativeLayout {

    private View dragHandle;
    private final List<View> dropTargets = new ArrayList<>();
    private DropListener dropListener;
    private boolean dragging = false;
    private float lastX;
    private float lastY;

    public ConstrainedDragAndDropView(Context context) {
        super(context);
    }

    public ConstrainedDragAndDropView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConstrainedDragAndDropView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDragHandle(View handle) {
        dragHandle = handle;
    }

    /**
     * Targets are numbered from 0 in the order they are added.
     */
    public void addDropTarget(View target) {
        dropTargets.add(target);
    }

    public void setDropListener(DropListener listener) {
        dropListener = listener;
    }

    /**
     * A touch that starts on the handle is taken from the children, so the drag follows it.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return ev.getActionMasked() == MotionEvent.ACTION_DOWN && isOverHandle(ev.getX(), ev.getY());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = isOverHandle(ev.getX(), ev.getY());
                lastX = ev.getX();
                lastY = ev.getY();
                return dragging;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    moveHandle(ev.getX() - lastX, ev.getY() - lastY);
                    lastX = ev.getX();
                    lastY = ev.getY();
                }
                return dragging;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    moveHandle(ev.getX() - lastX, ev.getY() - lastY);
                    dragging = false;
                    drop();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    dragHandle.setTranslationX(0);
                    dragHandle.setTranslationY(0);
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isOverHandle(float x, float y) {
        if (dragHandle == null || dragHandle.getVisibility() != VISIBLE) {
            return false;
        }
        Rect r = boundsOf(dragHandle);
        r.offset((int) dragHandle.getTranslationX(), (int) dragHandle.getTranslationY());
        return r.contains((int) x, (int) y);
    }

    /**
     * Moves the handle by the given amount, but never past this layout's edges.
     */
    private void moveHandle(float dx, float dy) {
        Rect r = boundsOf(dragHandle);
        float tx = dragHandle.getTranslationX() + dx;
        float ty = dragHandle.getTranslationY() + dy;
        tx = Math.max(-r.left, Math.min(getWidth() - r.right, tx));
        ty = Math.max(-r.top, Math.min(getHeight() - r.bottom, ty));
        dragHandle.setTranslationX(tx);
        dragHandle.setTranslationY(ty);
    }

    /**
     * The first target (in order added) under the handle's centre wins.
     */
    private void drop() {
        Rect handle = boundsOf(dragHandle);
        int cx = handle.centerX() + (int) dragHandle.getTranslationX();
        int cy = handle.centerY() + (int) dragHandle.getTranslationY();
        for (int i = 0; i < dropTargets.size(); i++) {
            View target = dropTargets.get(i);
            Rect r = boundsOf(target);
            if (target.getVisibility() == VISIBLE && r.contains(cx, cy)) {
                dragHandle.setTranslationX(r.centerX() - handle.centerX());
                dragHandle.setTranslationY(r.centerY() - handle.centerY());
                if (dropListener != null) {
                    dropListener.onDrop(i, target);
                }
                return;
            }
        }
        dragHandle.setTranslationX(0);
        dragHandle.setTranslationY(0);
    }

    /**
     * A descendant's untranslated bounds in this layout's coordinates.
     */
    private Rect boundsOf(View v) {
        Rect r = new Rect(0, 0, v.getWidth(), v.getHeight());
        offsetDescendantRectToMyCoords(v, r);
        return r;
    }

    /**
     * Told which target the handle was released on: its index in the order added, and the
     * target view.
     */
    public interface DropListener {
        void onDrop(int pos, View v);
    }
}
