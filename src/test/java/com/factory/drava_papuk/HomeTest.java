/*
 * Exercises the home screen through its bubble holder, its language flags and its gyroscope
 * handler. Each test first calls startHome from the shared base, then sends taps, clicks or sensor
 * events to the live activity. It then checks the next started intent, the stored language
 * preference, the data held by ApiSingleton, or the holder's x position.
 */
package com.factory.drava_papuk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.view.View;
import android.widget.TextView;

import com.factory.drava_papuk.Activities.Home.HomeActivity;
import com.factory.drava_papuk.Activities.Subcategory.SubcategoryPagerActivity;
import com.factory.drava_papuk.Api.ApiSingleton;

import org.junit.Test;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

public class HomeTest extends AppTestBase {

    @Test
    public void bubbleTapOpensItsScreen() {
        HomeActivity home = startHome();
        // Guards the data the other assertions depend on: all 19 places must be loaded before any
        // bubble is tapped.
        assertEquals(19, ApiSingleton.getInstance().locationsData.size());
        // The last argument of tap is 3 here and 40 in dragStartsNothing, and only the smaller one
        // is expected to start a screen.
        tap(home.findViewById(R.id.buttons_holder), home.findViewById(R.id.tur_aktivnosti), 3);
        Intent intent = nextStarted(home);
        assertEquals(SubcategoryPagerActivity.class.getName(), intent.getComponent().getClassName());
        // The 0 default makes a missing subtypeCategory extra fail this check instead of passing
        // silently.
        assertEquals(101, intent.getIntExtra("subtypeCategory", 0));
    }

    @Test
    public void dragStartsNothing() {
        HomeActivity home = startHome();
        tap(home.findViewById(R.id.buttons_holder), home.findViewById(R.id.tur_valute), 40);
        // A null next intent means the gesture launched nothing at all.
        assertNull(nextStarted(home));
    }

    @Test
    public void flagSwitchesLanguageOfDataAndStrings() throws Exception {
        HomeActivity home = startHome();
        assertEquals("Pejačević Castle", ApiSingleton.getInstance().getLocationById(101).getTitle());
        home.findViewById(R.id.cro_image).performClick();
        // Clicking the Croatian flag stores "hr" under "language" and finishes the screen, and
        // follow returns the home screen started in its place.
        assertEquals("hr", home.getSharedPreferences("selectedLanguage", Context.MODE_PRIVATE).getString("language", ""));
        assertTrue(home.isFinishing());
        HomeActivity restarted = follow(home);
        assertEquals("Dvorac Pejačević", ApiSingleton.getInstance().getLocationById(101).getTitle());
        // The first child of each bubble is its label, which must now come from the Croatian
        // strings.
        TextView word = (TextView) ((android.view.ViewGroup) restarted.findViewById(R.id.tur_stoposjetiti)).getChildAt(0);
        assertEquals("Što posjetiti", word.getText().toString());
    }

    @Test
    public void gyroscopeMovesHolderWithinLimit() {
        HomeActivity home = startHome();
        View holder = home.findViewById(R.id.buttons_holder);
        Sensor gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        // A y rate of 20 puts the holder at x 40, but a rate five times larger only reaches 125,
        // so the movement is capped rather than proportional.
        home.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(gyroscope).setValues(new float[] {0, 20, 0}).build());
        assertEquals(40f, holder.getX(), 0.01);
        home.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(gyroscope).setValues(new float[] {0, 100, 0}).build());
        assertEquals(125f, holder.getX(), 0.01);
    }
}
