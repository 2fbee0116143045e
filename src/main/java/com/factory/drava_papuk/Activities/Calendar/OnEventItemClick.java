/*
 * Callback that receives the OneEvent behind a tapped calendar row.
 */
package com.factory.drava_papuk.Activities.Calendar;

import com.factory.drava_papuk.DataModel.OneEvent;

public interface OnEventItemClick {

    public void onEventItemClick(OneEvent oneEvent);
}
