/*
 * Builds a ViewPager with one scrolling page per category: a three-column grid on tablets or a
 * list without dividers on phones, each page filled by its own SubcategoryListViewAdapter. In
 * route mode (subtypeCategory 1) every page shows the shared routesData; otherwise a page shows
 * the locations whose parent is that page's category. This adapter handles row taps on every page
 * and passes the tapped location or route to each registered OnLocationItemClick. setCategories
 * must be called before the pager asks for a count. setSubtypeCategory must be called before pages
 * are built, because each page reads the mode when it is created.
 */
package com.factory.drava_papuk.Activities.Subcategory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.viewpager.widget.PagerAdapter;

import com.factory.drava_papuk.Api.ApiSingleton;
import com.factory.drava_papuk.Api.Helper;
import com.factory.drava_papuk.DataModel.OneCategory;
import com.factory.drava_papuk.DataModel.OneLocation;
import com.factory.drava_papuk.DataModel.OneRoute;

import java.util.ArrayList;

public class SubcategoryPagerAdapter extends PagerAdapter implements AdapterView.OnItemClickListener {

    /**
     * Listeners are appended, not replaced, so a listener registered twice gets each event twice;
     * removeClickListeners empties the list.
     */
    private ArrayList<OnLocationItemClick> clickListeners = new ArrayList<>();

    private Context context = null;
    private LayoutInflater inflater = null;
    /**
     * 1 selects route mode in instantiateItem, onItemClick and positionChanged; any other value
     * selects location mode.
     */
    private int subtypeCategory = 0;

    private boolean isTablet = false;

    public SubcategoryPagerAdapter(Context context, LayoutInflater inflater, boolean isTab) {
        super();

        this.context = context;
        this.inflater = inflater;
        this.isTablet = isTab;
    }

    public void setOnLocationItemClickListener(OnLocationItemClick listener) {

        this.clickListeners.add(listener);
    }

    public void setSubtypeCategory(int checkedId) {

        this.subtypeCategory = checkedId;
    }

    public void removeClickListeners() {

        this.clickListeners.clear();
    }

    private ArrayList<OneCategory> categories = null;

    public void setCategories(ArrayList<OneCategory> categories) {

        this.categories = categories;
    }

    @Override
    public int getCount() {

        return this.categories.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        OneCategory currentCategory = null;

        // Guards against a position past the list; currentCategory is only read in location mode.
        if (this.categories.size() > position) {

            currentCategory = this.categories.get(position);
        }

        if (this.isTablet) {

            GridView listView = new GridView(this.context);
            listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            // Top padding is 90 dp with at most one category and 240 dp otherwise (160 dp on
            // phones); with clipToPadding off, rows scroll up into that band instead of being cut
            // at its edge.
            if(this.categories.size() <= 1){
                listView.setPadding(0, Helper.getInstance().dpToPx(90), 0, 0);
            }else {
                listView.setPadding(0, Helper.getInstance().dpToPx(240), 0, 0);
            }
            listView.setClipToPadding(false);

            SubcategoryListViewAdapter adapter = new SubcategoryListViewAdapter(this.context, this.inflater, this.subtypeCategory);

            // Route mode ignores the page's category, so every page lists the same routes.
            if(this.subtypeCategory == 1) {
                adapter.setRoutes(ApiSingleton.getInstance().routesData);
            }else {
                adapter.setLocations(ApiSingleton.getInstance().getLocationsByParentSubtype(currentCategory.getId()));
            }

            listView.setAdapter(adapter);
            listView.setSmoothScrollbarEnabled(true);
            // Routing taps through this adapter lets onItemClick turn the row into a location or
            // route event.
            listView.setOnItemClickListener(this);
            listView.setNumColumns(3);
            container.addView(listView);

            return listView;
        } else {

            ListView listView = new ListView(this.context);
            listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            if(this.categories.size() <= 1){
                listView.setPadding(0, Helper.getInstance().dpToPx(90), 0, 0);
            }else {
                listView.setPadding(0, Helper.getInstance().dpToPx(160), 0, 0);
            }
            listView.setClipToPadding(false);

            SubcategoryListViewAdapter adapter = new SubcategoryListViewAdapter(this.context, this.inflater, this.subtypeCategory);

            if(this.subtypeCategory == 1) {
                adapter.setRoutes(ApiSingleton.getInstance().routesData);
            }else {
                adapter.setLocations(ApiSingleton.getInstance().getLocationsByParentSubtype(currentCategory.getId()));
            }

            listView.setAdapter(adapter);
            listView.setDividerHeight(0);
            listView.setSmoothScrollbarEnabled(true);
            listView.setOnItemClickListener(this);
            container.addView(listView);

            return listView;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {

        // instantiateItem returns the page view itself as the key, so a key matches only its own
        // view.
        return view.equals(o);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {

        // Removes the view that instantiateItem added, so the container drops pages that leave the
        // pager's range.
        container.removeView((View) view);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        // Assumes every row view is a SubcategoryOneItem; the mode at tap time decides whether its
        // route or its location is sent.
        SubcategoryOneItem item = (SubcategoryOneItem)view;
        if(this.subtypeCategory == 1){
            this.sendOnItemClickEvent(null, item.getRouteItem());
        }else {
            this.sendOnItemClickEvent(item.getLocation(), null);
        }
    }

    private ArrayList<OneLocation> currentLocationList = null;

    /**
     * Acts only on tablets outside route mode. It stores the selected category's locations in
     * Helper as the last list. The position must be within categories there, otherwise
     * currentCategory stays null.
     */
    public void positionChanged(int position){
        OneCategory currentCategory = null;
        if(this.categories.size() > position){
            currentCategory = this.categories.get(position);
        }

        if(this.isTablet ){

            if(this.subtypeCategory != 1){
                ArrayList<OneLocation> lastList = ApiSingleton.getInstance().getLocationsByParentSubtype(currentCategory.getId());
                Helper.getInstance().setLastLocationsList(lastList);
            }
        }
    }

    public void sendOnItemClickEvent(OneLocation locationItem, OneRoute routeItem) {

        // A non-null location goes to onLocationItemClick; otherwise routeItem, which may also be
        // null, goes to onRouteItemClick, once per listener in registration order.
        for (OnLocationItemClick listener : clickListeners) {


            if(locationItem != null){
                listener.onLocationItemClick(locationItem);
            }else {
                listener.onRouteItemClick(routeItem);
            }
        }
    }
}
