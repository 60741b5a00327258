/*
 * A bottom sheet behavior whose user dragging can be switched off at runtime. Both constructors
 * start with dragging allowed, allowUserDragging changes the flag, and onInterceptTouchEvent lets
 * the superclass intercept touches only while the flag is true.
 */
package pl.cytanix.buzzbee.ui.animations;

import android.content.Context;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SwitchStateBottomSheetBehavior<V extends View> extends BottomSheetBehavior<View> {

    private boolean mAllowUserDragging;

    public SwitchStateBottomSheetBehavior() {
        mAllowUserDragging = true;
    }

    /**
     * CoordinatorLayout uses this constructor when the behavior is declared in a layout file, so
     * it too must start with dragging enabled.
     */
    public SwitchStateBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAllowUserDragging = true;
    }

    public void allowUserDragging(boolean allowUserDragging) {
        mAllowUserDragging = allowUserDragging;
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, View child, MotionEvent event) {
        boolean onInterceptTouchEvent = false;

        try {
            // The && short-circuits, so while dragging is off the superclass never sees the event
            // and the sheet cannot be dragged by touch.
            onInterceptTouchEvent = mAllowUserDragging && super.onInterceptTouchEvent(parent, child, event);
        } catch (ArrayIndexOutOfBoundsException exception) {
            // The superclass may throw on some touch sequences; the event is then not intercepted
        }

        return onInterceptTouchEvent;
    }
}
