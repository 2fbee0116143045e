/*
 * Lets a caller turn a ScrollView's scrolling off and on at run time. setEnableScrolling flips one
 * flag that both touch hooks read, and while it is false a new touch is neither intercepted from
 * the children nor handled by the view itself, so no scroll can start.
 */
package com.factory.drava_papuk.CustomViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView that can refuse new touch gestures, as ParallaxScrollView does, without its parallax.
 */
public class CustomScrollView extends ScrollView {

    /**
     * Starts true, so the view behaves like a plain ScrollView until it is told otherwise.
     */
    private boolean enableScrolling = true;

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isEnableScrolling() {
        return enableScrolling;
    }

    public void setEnableScrolling(boolean enableScrolling) {
        this.enableScrolling = enableScrolling;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is gated: with scrolling off no scroll gesture starts.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && !enableScrolling) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false on DOWN means this view receives no further events of that gesture.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && !enableScrolling) {
            return false;
        }
        return super.onTouchEvent(ev);
    }
}
