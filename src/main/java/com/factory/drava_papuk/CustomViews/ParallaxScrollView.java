/*
 * Scroll view that moves parralax_view vertically as the user scrolls, and can refuse new touch
 * gestures while scrolling is switched off. Callers must assign parralax_view before any scroll
 * happens and use setEnableScrolling to block or allow dragging.
 */
package com.factory.drava_papuk.CustomViews;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class ParallaxScrollView extends ScrollView {

    public LinearLayout parralax_view;
    private GestureDetector mGestureDetector;
    View.OnTouchListener mGestureListener;
    private boolean enableScrolling = true;

    /**
     * Set only by the two-argument constructor. The other constructors leave it 0, which skips the
     * parallax shift in onScrollChanged.
     */
    private int apiLevel;

    public ParallaxScrollView(Context context) {
        super(context);
    }

    public boolean isEnableScrolling() {
        return enableScrolling;
    }

    public void setEnableScrolling(boolean enableScrolling) {
        this.enableScrolling = enableScrolling;
    }


    public ParallaxScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ParallaxScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setFadingEdgeLength(0);
        this.apiLevel = Build.VERSION.SDK_INT;
    }



    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (this.apiLevel >= Build.VERSION_CODES.HONEYCOMB) {
            // Places the view at the scroll offset divided by 1.3, e.g. a scroll of 130 px puts it
            // at Y 100.
            this.parralax_view.setY((float)(t/1.3));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(ev.getAction() == MotionEvent.ACTION_DOWN)
        {
            // With scrolling off, a down event is neither intercepted nor passed to ScrollView, so
            // no scroll starts from it; all other actions reach ScrollView unchanged.
            if(enableScrolling) {
                return super.onInterceptTouchEvent(ev);
            }
            else {
                return enableScrolling;
            }
        }
        else {
            return super.onInterceptTouchEvent(ev);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false for the down event means this view does not take the gesture while
        // scrolling is disabled.
        if(ev.getAction() == MotionEvent.ACTION_DOWN)
        {
            if(enableScrolling) {
                return super.onTouchEvent(ev);
            }
            else {
                return enableScrolling;
            }
        }
        else {
            return super.onTouchEvent(ev);
        }
    }


}
