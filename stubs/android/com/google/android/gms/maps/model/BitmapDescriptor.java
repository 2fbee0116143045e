package com.google.android.gms.maps.model;

/**
 * Stand-in for a marker icon: the drawable resource it comes from.
 */
public class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
