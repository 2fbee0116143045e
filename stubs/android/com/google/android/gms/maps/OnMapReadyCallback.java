package com.google.android.gms.maps;

/**
 * Stand-in for the Maps callback: called once the map of a SupportMapFragment is ready.
 */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
