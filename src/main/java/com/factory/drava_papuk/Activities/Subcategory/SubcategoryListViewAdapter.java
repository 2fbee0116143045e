/*
 * Feeds either a list of locations or a list of routes into SubcategoryOneItem rows. The list that
 * is set decides the mode: a non-null locations list is always used first, and routes is read only
 * while locations is null.
 */
package com.factory.drava_papuk.Activities.Subcategory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.factory.drava_papuk.DataModel.OneLocation;
import com.factory.drava_papuk.DataModel.OneRoute;
import com.factory.drava_papuk.R;

import java.util.ArrayList;

public class SubcategoryListViewAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<OneLocation> locations;
    private ArrayList<OneRoute> routes;
    private int subtypeCategory;

    
    
    public SubcategoryListViewAdapter(Context c, LayoutInflater i, int subtypeCategory) {
		context = c;
		inflater = i;
		this.subtypeCategory = subtypeCategory;
	}

    public void setLocations(ArrayList<OneLocation> locations) {
		this.locations = locations;
	}
    
    
    public ArrayList<OneLocation> getLocations() {
		return locations;
	}
    
    public void setRoutes(ArrayList<OneRoute> routes) {
		this.routes = routes;
	}
    
	@Override
	public int getCount() {
		return (locations != null ? locations.size():routes.size());
	}

	@Override
	public Object getItem(int pos) {
		return (locations != null ? locations.get(pos):routes.get(pos));
	}

	@Override
	public long getItemId(int pos) {
		// The location or route id is narrowed to int, then widened to the long the adapter
		// returns.
		return (locations != null ? locations.get(pos).getLocationId().intValue():routes.get(pos).getRouteId().intValue());
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		SubcategoryOneItem v = null;
		// Recycled rows are filled again in place. The root of the inflated layout must be a
		// SubcategoryOneItem for these casts to hold.
		if (convertView == null) // No recycled View, we have to inflate one.
		{
			v = (SubcategoryOneItem) inflater.inflate(R.layout.subcategory_one_item, null);
		} else {
			v = (SubcategoryOneItem) convertView;
		}
		if (locations != null) {
			v.setLocationItem(locations.get(pos));	
		} else {
			v.setRouteItem(routes.get(pos));	
		}
		return v;
	}

}
