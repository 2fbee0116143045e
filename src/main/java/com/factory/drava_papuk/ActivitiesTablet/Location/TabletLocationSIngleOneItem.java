/*
 * Serves as the row view for both locations and routes: setting either item fills the row's title
 * in the bold interface font, starts loading its image through Universal Image Loader and draws
 * its star rating. Each setter stores its item and then refills the child views found by id, so
 * the row's layout must contain location_image, location_title and location_stars_holder.
 */
package com.factory.drava_papuk.ActivitiesTablet.Location;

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

public class TabletLocationSIngleOneItem extends LinearLayout {

    private OneLocation locationItem = null;
    private OneRoute routeItem = null;

    public TabletLocationSIngleOneItem(Context context, AttributeSet sets, int defStyle) {
        super(context, sets, defStyle);
    }

    public TabletLocationSIngleOneItem(Context context) {
        super(context);
    }

    public TabletLocationSIngleOneItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each setter replaces only its own field, so after a row is reused for the other kind, the
     * matching getter still returns the item last set on it.
     */
    public void setRouteItem(OneRoute item) {

        this.routeItem = item;
        this.setItemContentRoute();
    }

    public OneRoute getRouteItem() {

        return this.routeItem;
    }

    public void setLocationItem(OneLocation item) {

        this.locationItem = item;
        this.setItemContent();
    }

    public OneLocation getLocation() {

        return this.locationItem;
    }

    private void setItemContent() {

        ImageView locationImage = (ImageView) this.findViewById(R.id.location_image);
        TextView locationTitle = (TextView) this.findViewById(R.id.location_title);
        this.setFontTo(locationTitle);
        locationTitle.setText(this.locationItem.getTitle());
        // Clears the image first so a recycled row does not show the previous item's picture while
        // the new one loads; with no URL the image stays empty.
        locationImage.setImageDrawable(null);
        String urlImage = this.locationItem.getImage();
        locationImage.setImageDrawable(null);

        if (urlImage != null) {

            ImageLoader.getInstance().displayImage(urlImage, locationImage);
        }

        this.setRate(this.locationItem.getRate());
    }

    private void setItemContentRoute() {

        ImageView locationImage = (ImageView) this.findViewById(R.id.location_image);
        TextView locationTitle = (TextView) this.findViewById(R.id.location_title);
        this.setFontTo(locationTitle);
        locationTitle.setText(this.routeItem.getTitle());
        locationImage.setImageDrawable(null);
        String urlImage = this.routeItem.getImage();
        locationImage.setImageDrawable(null);

        if (urlImage != null) {

            ImageLoader.getInstance().displayImage(urlImage, locationImage);
        }

        this.setRate(this.routeItem.getRate());
    }

    private void setFontTo(TextView textview) {

        textview.setTypeface(CustomFontsLoader.getTypeface(this.getContext(), CustomFontsLoader.INTERFACE_BOLD));
    }

    public void setRate(int rate) {

        LinearLayout rates = (LinearLayout) this.findViewById(R.id.location_stars_holder);
        // Caps the rating at five and treats anything below 1 as 5: a rate of 3 gives three gold
        // and two white stars, while 0 or -2 gives five gold.
        if(rate > 5){

            rate = 5;
        }

        if(rate < 1){

            rate = 5;
        }
        // Expects at least five ImageView children in the stars holder; every child is set on each
        // call, so a recycled row never keeps old stars.
        for (int i = 0; i < 5; i++) {

            ImageView starSingle = (ImageView) rates.getChildAt(i);
            if(i < rate){

                starSingle.setImageResource(R.drawable.star_gold);
            }else {

                starSingle.setImageResource(R.drawable.star_white);
            }
        }
    }
}
