/*
 * Drags the bubble holder sideways and turns a short tap on it into a click for every registered
 * listener. A move keeps the grab point under the finger within fixed x limits, and a release
 * counts as a click only when it lands within 10 pixels of the down point.
 */
package com.factory.drava_papuk.Activities.Home;

import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ButtonsHolderTouchListener implements View.OnTouchListener{
    private float offset;
    private float pos;
    private boolean isTablet;
    private List<OnHomeButtonClickListener> homeButtonClickListeners;

    public ButtonsHolderTouchListener() {
        homeButtonClickListeners = new ArrayList<>();
    }

    public boolean onTouch(View v, MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            // Down at raw 300 on a view at x 50 gives an offset of 250, so a move to raw 400
            // places the view at 150, which is then clamped to 125.
            this.offset = event.getRawX() - v.getX();
            this.pos = event.getRawX();
        } else if(event.getAction() == MotionEvent.ACTION_MOVE){
            if(!this.isTablet){
                float xpos = event.getRawX() - this.offset;
                if(xpos > 125.0f){
                    xpos = 125.0f;
                } else if(xpos < -185.0f){
                    xpos = -185.0f;
                }
                v.setX(xpos);
            }
        } else if(event.getAction() == MotionEvent.ACTION_UP){
            float posX = event.getRawX();
            // The window is half-open: after a down at 300, a release at 290 clicks but a release
            // at 310 does not.
            if(pos - 10.0f <= posX && posX < pos + 10.0f){
                sendClickEvent();
            }
        }

        // Returning true consumes the down event, so move and up events keep coming to this
        // listener.
        return true;
    }

    private void sendClickEvent(){
        for (OnHomeButtonClickListener homeButtonClickListener : this.homeButtonClickListeners){
            homeButtonClickListener.onHomeButtonClick();
        }
    }

    public void registerForButtonClickEvent(OnHomeButtonClickListener homeButtonClickListener){
        this.homeButtonClickListeners.add(homeButtonClickListener);
    }

    public void setTablet(boolean tablet) {
        isTablet = tablet;
    }

    public void removeListeners(){
        this.homeButtonClickListeners.clear();
    }
}
