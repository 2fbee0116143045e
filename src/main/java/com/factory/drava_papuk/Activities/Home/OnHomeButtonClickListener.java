/*
 * Two-step callback: save the touched view, then act on the click.
 */
package com.factory.drava_papuk.Activities.Home;

import android.view.View;

public interface OnHomeButtonClickListener {
    void onHomeButtonClickSaveView(View clickedButton);
    void onHomeButtonClick();
}
