/*
 * Puts a transparent full-size overlay over the map view that reports touch-down and touch-up to a
 * listener, then passes every event on so the map still gets all gestures. The listener is set
 * through setListener and is called from TouchableWrapper.dispatchTouchEvent.
 */
package com.factory.drava_papuk.Activities.Map;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.SupportMapFragment;

public class WorkaroundMapFragment extends SupportMapFragment {

    private OnTouchListener mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View mOriginalContentView = super.onCreateView(inflater, parent, savedInstanceState);
        TouchableWrapper mTouchView = new TouchableWrapper(getActivity());
        mTouchView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        ((ViewGroup) mOriginalContentView).addView(mTouchView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return mOriginalContentView;
    }

    public void setListener(OnTouchListener listener) {
        mListener = listener;
    }

    public class TouchableWrapper extends FrameLayout {

        public TouchableWrapper(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {

            // Move and other actions pass through unreported; the listener is called without a
            // null check, so setListener must be called before the first touch.
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mListener.onTouch();
                    break;
                case MotionEvent.ACTION_UP:
                    mListener.onTouch();
                    break;

            }
            return super.dispatchTouchEvent(ev);
        }
    }


    public interface OnTouchListener {
        void onTouch();
    }
}
