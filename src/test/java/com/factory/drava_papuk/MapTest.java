/*
 * Checks the map bubble both with location enabled and with it disabled. With location on,
 * MapActivity opens and its GoogleMap gets one marker for each place or point of interest that has
 * coordinates. With location off, the home screen asks for the location settings screen instead,
 * and nothing else is started.
 */
package com.factory.drava_papuk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import com.factory.drava_papuk.Activities.Home.HomeActivity;
import com.factory.drava_papuk.Activities.Map.MapActivity;
import com.google.android.gms.maps.GoogleMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class MapTest extends AppTestBase {

    @Test
    public void mapShowsEveryPlaceAndPoiWithCoordinates() throws Exception {
        HomeActivity home = startHome();
        tap(home.findViewById(R.id.buttons_holder), home.findViewById(R.id.tur_karta), 0);
        MapActivity map = follow(home);
        GoogleMap googleMap = mapOf(map, R.id.map);
        // 19 places less the club without coordinates, and 2 of the 3 points of interest
        assertEquals(20, googleMap.getMarkers().size());
        // The first marker is place 101; its snippet is the street line only, without the postcode
        // line shown on the detail screen.
        assertEquals("Pejačević Castle", googleMap.getMarkers().get(0).getTitle());
        assertEquals("Trg bana Jelačića 23", googleMap.getMarkers().get(0).getSnippet());
    }

    @Test
    public void locationOffAsksForLocationSettings() {
        HomeActivity home = startHome();
        // setLocationOn turns the device's location off before the bubble is tapped.
        setLocationOn(home, false);
        tap(home.findViewById(R.id.buttons_holder), home.findViewById(R.id.tur_karta), 0);
        ShadowActivity.IntentForResult settings = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        // The settings screen is started for a result with request code 1337.
        assertEquals(1337, settings.requestCode);
        // the settings screen is the only one started: no map
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStarted(home).getAction());
        // The for-result start also appears in the plain started queue, so after taking it once
        // the queue must be empty.
        assertNull(nextStarted(home));
    }
}
