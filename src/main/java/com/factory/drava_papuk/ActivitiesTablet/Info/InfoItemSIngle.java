/*
 * Shows a OneInfo's title in the bold interface font as a list row.
 */
package com.factory.drava_papuk.ActivitiesTablet.Info;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.factory.drava_papuk.Api.CustomFontsLoader;
import com.factory.drava_papuk.DataModel.OneInfo;
import com.factory.drava_papuk.R;

public class InfoItemSIngle extends LinearLayout {
	
	OneInfo infoItem;
	TextView infoTitle;
	
	public InfoItemSIngle(Context context) {
        super(context);
    }
	
	public InfoItemSIngle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InfoItemSIngle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
	
	public void setInfoItem(OneInfo infoItem){
		this.infoItem = infoItem;
		this.setItemContetnInfo();
	}
	
	private void setItemContetnInfo(){
		
		// The title view is looked up and given its font only on the first setInfoItem, so the
		// layout's children must already be inflated by then; later calls on a recycled row reuse
		// the cached view and change only the text.
		if(this.infoTitle == null){
			this.infoTitle = (TextView) this.findViewById(R.id.textViewInfoItemTitle);
			this.infoTitle.setTypeface(CustomFontsLoader.getTypeface(getContext(), CustomFontsLoader.INTERFACE_BOLD));
		}
		
		this.infoTitle.setText(this.infoItem.getTitle());
		
	}	
}
