/*
 * Builds one combined map of places and points of interest. onCreate asks the layout's map
 * fragment for its map, and onMapReady later merges the two lists held by ApiSingleton, adds a pin
 * for each entry with usable coordinates, and tracks the bounding box of those pins to place the
 * camera. Both lists must already be filled when the map becomes ready, since they are read only
 * at that moment.
 */
package com.factory.drava_papuk.Activities.Map;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.factory.drava_papuk.Api.ApiSingleton;
import com.factory.drava_papuk.DataModel.OneLocation;
import com.factory.drava_papuk.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

/**
 * One map with a pin for every place and point of interest that has coordinates, the camera
 * centred over all of them.
 */
public class MapActivity extends FragmentActivity implements OnMapReadyCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map arrives later through onMapReady, not during this call.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // A new list is built so that adding the points of interest leaves ApiSingleton's
        // locations list as it was.
        ArrayList<OneLocation> places = new ArrayList<OneLocation>(ApiSingleton.getInstance().locationsData);
        places.addAll(ApiSingleton.getInstance().poiData);
        // These stay null until the first usable place; if no place has coordinates they stay
        // null, and the camera is not moved.
        Double minLat = null, maxLat = null, minLng = null, maxLng = null;
        for (OneLocation place : places) {
            // As on the other maps, a coordinate of -1 or lower means the place has none.
            if (place.getLat() > -1 && place.getLng() > -1) {
                googleMap.addMarker(new MarkerOptions()
                        .position(new LatLng(place.getLat(), place.getLng()))
                        .title(place.getTitle())
                        .snippet(place.getAddr())
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin)));
                // The first pin seeds all four bounds, so the min and max calls below always have
                // a value to compare against.
                if (minLat == null) {
                    minLat = maxLat = place.getLat();
                    minLng = maxLng = place.getLng();
                }
                minLat = Math.min(minLat, place.getLat());
                maxLat = Math.max(maxLat, place.getLat());
                minLng = Math.min(minLng, place.getLng());
                maxLng = Math.max(maxLng, place.getLng());
            }
        }
        if (minLat != null) {
            // Example: pins at (45.5, 17.2) and (45.9, 17.8) give the centre (45.7, 17.5). The
            // zoom is fixed at 9, so the spread of the pins sets only where the camera points, not
            // how far it zooms.
            LatLngBounds bounds = new LatLngBounds(new LatLng(minLat, minLng), new LatLng(maxLat, maxLng));
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(bounds.getCenter(), 9f));
        }
    }
}
