/*
 * Remembers which home button a finger first touches: on touch down it passes the touched view to
 * every registered OnHomeButtonClickListener and leaves the gesture unconsumed.
 */
package com.factory.drava_papuk.Activities.Home;

import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ButtonTouchListener implements View.OnTouchListener {

    private List<OnHomeButtonClickListener> homeButtonClickListeners;
    private float startPos;

    public ButtonTouchListener() {
        homeButtonClickListeners = new ArrayList<>();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            startPos = event.getRawX();
            System.out.println("startPos " + startPos);
            // Fires on press, not release, so listeners know the view before any enclosing
            // listener reports the click.
            sendViewOfClickedEvent(v);
        }

        // Returning false leaves the event unconsumed, so it can still reach the view's own
        // handling and its parents.
        return false;
    }

    public void sendViewOfClickedEvent(View clickedButton){
        for (OnHomeButtonClickListener homeButtonClickListener : this.homeButtonClickListeners){
            homeButtonClickListener.onHomeButtonClickSaveView(clickedButton);
        }
    }

    public void addOnHomeButtonClickListener(OnHomeButtonClickListener homeButtonClickListener){
        this.homeButtonClickListeners.add(homeButtonClickListener);
    }

    public void removeListeners(){
        this.homeButtonClickListeners.clear();
    }
}
