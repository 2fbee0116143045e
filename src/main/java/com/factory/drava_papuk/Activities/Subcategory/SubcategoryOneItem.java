/*
 * A list row that shows one location or one route in its title, address, image and five-star
 * views. The row must come from a layout that holds those child ids. Each setter stores the item,
 * then at once looks up the child views and fills them, so the list can refill the same row when
 * it recycles it.
 */
package com.factory.drava_papuk.Activities.Subcategory;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.factory.drava_papuk.Api.CustomFontsLoader;
import com.factory.drava_papuk.DataModel.OneLocation;
import com.factory.drava_papuk.DataModel.OneRoute;
import com.factory.drava_papuk.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SubcategoryOneItem extends LinearLayout {
	
	private OneLocation locationItem;
	private OneRoute routeItem;
	
	public SubcategoryOneItem(Context context) {
		super(context);
	}
	
	public SubcategoryOneItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public SubcategoryOneItem(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setRouteItem(OneRoute routeItem) {
		this.routeItem = routeItem;
		setItemContentRoute();
	}

	public OneRoute getRouteItem() {
		return routeItem;
	}
	
	public void setLocationItem(OneLocation locationItem) {
		this.locationItem = locationItem;
		setItemContent();
	}

	public OneLocation getLocation() {
		return locationItem;
	}
	
	private void setItemContent() {
		ImageView itemImage = (ImageView) findViewById(R.id.location_image);
		TextView itemTitle = (TextView) findViewById(R.id.location_title);
		TextView itemAddress = (TextView) findViewById(R.id.location_address);
		
		setFontTo(itemTitle);
		
		itemTitle.setText(locationItem.getTitle());
		
		// The address is written only when both parts are non-empty. Otherwise it is cleared, so a
		// recycled row does not keep the earlier text.
		if (locationItem.getAddr1().length() > 0 && locationItem.getAddr2().length() > 0) {
			itemAddress.setText(locationItem.getAddr1() + ", " + locationItem.getAddr2());
		} else {
			itemAddress.setText("");
		}
		
		// The image is cleared before loading, so a recycled row does not show the previous item's
		// picture while the new one downloads. A null image URL leaves the image blank.
		itemImage.setImageDrawable(null);
		String img = locationItem.getImage();
		itemImage.setImageDrawable(null);
		if (img != null) {
			ImageLoader.getInstance().displayImage(img, itemImage);
		}
		
		setRate(locationItem.getRate());
	}
	
	private void setItemContentRoute() {
		ImageView itemImage = (ImageView) findViewById(R.id.location_image);
		TextView itemTitle = (TextView) findViewById(R.id.location_title);
		
		setFontTo(itemTitle);
		
		itemTitle.setText(routeItem.getTitle());
		
		itemImage.setImageDrawable(null);
		String img = routeItem.getImage();
		itemImage.setImageDrawable(null);
		if (img != null) {
			ImageLoader.getInstance().displayImage(img, itemImage);
		}
		
		setRate(routeItem.getRate());
	}
	
	private void setFontTo(TextView tv) {
		tv.setTypeface(CustomFontsLoader.getTypeface(getContext(), CustomFontsLoader.INTERFACE_BOLD));
	}
	
	/**
	 * Turns a rating into gold and empty stars in the first five children of the stars holder,
	 * which must all be ImageViews. Values above 5 show five stars, and values below 1 also show
	 * five. Example: rate 3 makes children 0 to 2 gold and children 3 and 4 empty.
	 */
	public void setRate(int rate) {
		LinearLayout starsHolder = (LinearLayout)findViewById(R.id.location_stars_holder);
		int justInCase = rate;
		if(justInCase > 5){
			justInCase = 5;
		}
		
		if(justInCase < 1){
			justInCase = 5;
		}
			
        for ( int i = 0; i < 5; i++ )
        {
            ImageView star = (ImageView)starsHolder.getChildAt(i);

            if ( i < justInCase ){
                  star.setImageResource(R.drawable.star_gold);
            }else{
                  star.setImageResource(R.drawable.rate_star_empty);	
            }
        }	
	}
}
