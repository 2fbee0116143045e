/*
 * Serves tablet lists from one of three sources: locations, infos or routes. getCount, getItem and
 * getItemId each pick the first non-null source in that order, so setting locations hides any
 * infos or routes. getView inflates single_location_list_item rows for locations and routes and
 * info_item_single_list rows for infos, and refills a recycled row when one is passed in.
 */
package com.factory.drava_papuk.ActivitiesTablet.Location;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.factory.drava_papuk.ActivitiesTablet.Info.InfoItemSIngle;
import com.factory.drava_papuk.DataModel.OneInfo;
import com.factory.drava_papuk.DataModel.OneLocation;
import com.factory.drava_papuk.DataModel.OneRoute;
import com.factory.drava_papuk.R;

import java.util.ArrayList;

public class TableSingleLocationsAdapter extends BaseAdapter {

    private ArrayList<OneLocation> locations = null;
    private ArrayList<OneRoute> routes = null;
    private ArrayList<OneInfo> infos = null;
    private Context context = null;
    private LayoutInflater inflater = null;
    private int type = 0;

    public TableSingleLocationsAdapter(Context context, LayoutInflater inf, int type) {

        this.context = context;
        this.inflater = inf;
        this.type = type;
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

    public void setInfos(ArrayList<OneInfo> infos) {

        this.infos = infos;
    }

    public ArrayList<OneInfo> getInfos() {
        return infos;
    }

    @Override
    public int getCount() {

        // With all three sources null the final branch reads routes, so a setter must have been
        // given a non-null list before the adapter is attached.
        if (this.locations != null) {

            return this.locations.size();
        } else if (this.infos != null) {

            return this.infos.size();
        } else {

            return this.routes.size();
        }
    }

    @Override
    public Object getItem(int index) {

        if (this.locations != null) {

            return this.locations.get(index);
        } else if (this.infos != null) {

            return this.infos.get(index);
        } else {

            return this.routes.get(index);
        }
    }

    @Override
    public long getItemId(int index) {

        if (this.locations != null) {

            // Ids come from the items' own location, info or route ids rather than the position,
            // so an item keeps its id when the list is reordered.
            return this.locations.get(index).getLocationId();
        } else if (this.infos != null) {

            return this.infos.get(index).getInfoId();
        } else {

            return this.routes.get(index).getRouteId();
        }
    }

    @Override
    public View getView(int index, View view, ViewGroup group) {

        // The recycled view is cast without a type check, so an adapter must keep one data source.
        // Switching between locations and infos would hand a row of the other kind to the cast.
        // Locations and routes share the row; infos have their own.
        if (this.locations != null || this.infos == null) {

            TabletLocationSIngleOneItem listItem = (TabletLocationSIngleOneItem) view;
            // A null view means there is no row to recycle, so a fresh row is inflated; otherwise
            // the recycled row is refilled in place.
            if (listItem == null) {

                // create the view
                listItem = (TabletLocationSIngleOneItem) this.inflater.inflate(R.layout.single_location_list_item, null);
            }

            // Reached with locations null only when infos is also null, so routes is the source
            // here.
            if (locations != null) {

                listItem.setLocationItem(this.locations.get(index));
            } else {

                listItem.setRouteItem(this.routes.get(index));
            }

            return listItem;
        } else if (this.infos != null) {

            InfoItemSIngle infoItem = (InfoItemSIngle) view;
            if (infoItem == null) {

                // create the view
                infoItem = (InfoItemSIngle) this.inflater.inflate(R.layout.info_item_single_list, null);
            }

            // Writes the item to standard output on every bind, before the row is filled.
            System.out.println("Infos varijabla je " + this.infos.get(index) );
            infoItem.setInfoItem(this.infos.get(index));

            return infoItem;
        }

        return null;
    }
}
