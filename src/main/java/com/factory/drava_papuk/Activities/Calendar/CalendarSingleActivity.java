/*
 * Shows one event, looked up by the id passed in the intent: its date line, title and HTML
 * description, and a map with a pin when the event has coordinates. Buttons open directions in a
 * maps app, hand the event to the share screen, or prefill the system calendar editor. The
 * calendar times are parsed from the event's "dd.MM.yyyy HH:mm" strings. onCreate binds views,
 * fonts and listeners before loading the event, and the map callback and the button handlers all
 * read the loaded oneEvent field.
 */
package com.factory.drava_papuk.Activities.Calendar;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.factory.drava_papuk.Activities.Share.ShareActivity;
import com.factory.drava_papuk.Api.ApiSingleton;
import com.factory.drava_papuk.Api.CustomFontsLoader;
import com.factory.drava_papuk.Api.Helper;
import com.factory.drava_papuk.DataModel.OneEvent;
import com.factory.drava_papuk.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Calendar;

public class CalendarSingleActivity extends FragmentActivity implements OnMapReadyCallback {

    /**
     * Assigned only when the map fragment reports ready, and null until then.
     */
    GoogleMap mapCal;
    private int eventId;
    private OneEvent oneEvent;
    TextView tvCalDate;
    TextView tvCalTitle;
    TextView tvCalDesc;
    Button btnAddToCal;
    Button btnShare;
    Button btnShowOnMap;
    RelativeLayout relativeMapHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_single);
        // Views are bound first, because setFonts and setListeners use these fields.
        findAllViews();
        setFonts();
        setListeners();
        Bundle extras = getIntent().getExtras();
        try {
            // getInt returns 0 when the key is absent, and the catch covers a null extras bundle.
            eventId = extras.getInt("eventId");
        } catch (Exception e) {
            // missing extras keep the default id
        }


        if(Helper.getInstance().getIsTablet()){
            ImageView ivCalSingle = (ImageView) findViewById(R.id.imageViewCalendarSingle);
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.header, ivCalSingle);
        }

        // The event is loaded here because setContent, setMap and every button handler read
        // oneEvent.
        oneEvent = ApiSingleton.getInstance().getEventById(eventId);

        setTitle(oneEvent.getTitle());
        setContent();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mapCal = googleMap;
        setMap();
    }

    private void findAllViews(){
        tvCalDate = (TextView) findViewById(R.id.textViewCalendarDate);
        tvCalTitle = (TextView) findViewById(R.id.textViewCalendarTitle);
        tvCalDesc = (TextView) findViewById(R.id.textViewCalendarDescription);
        btnAddToCal = (Button) findViewById(R.id.buttonCalendarAddToCalendar);
        btnShare = (Button) findViewById(R.id.buttonCalendarShare);
        btnShowOnMap = (Button) findViewById(R.id.buttonCalendarShowOnMap);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.mapCalendar);
        if (mapFragment != null) {
            // getMapAsync delivers the map later through onMapReady, which then calls setMap.
            mapFragment.getMapAsync(this);
        }
        relativeMapHolder = (RelativeLayout) findViewById(R.id.relativeCalMapHolder);
    }

    private void setFonts(){
        tvCalDate.setTypeface(CustomFontsLoader.getTypeface(this, CustomFontsLoader.INTERFACE_BOLD));
        tvCalTitle.setTypeface(CustomFontsLoader.getTypeface(this, CustomFontsLoader.INTERFACE_BOLD));
        tvCalDesc.setTypeface(CustomFontsLoader.getTypeface(this, CustomFontsLoader.INTERFACE_REGULAR));
        btnAddToCal.setTypeface(CustomFontsLoader.getTypeface(this, CustomFontsLoader.INTERFACE_BOLD));
        btnShare.setTypeface(CustomFontsLoader.getTypeface(this, CustomFontsLoader.INTERFACE_BOLD));
        btnShowOnMap.setTypeface(CustomFontsLoader.getTypeface(this, CustomFontsLoader.INTERFACE_BOLD));
    }

    private void setContent(){
        tvCalDate.setText(Helper.getInstance().formattDateForTextView(oneEvent.getStarts(), oneEvent.getEnds()) + " - " + oneEvent.getEventLocation());
        tvCalTitle.setText(oneEvent.getTitle());
        // Content of zero or one character counts as empty and removes the description view from
        // the layout. Longer content is rendered as HTML.
        if(oneEvent.getContent().length() > 1){
            tvCalDesc.setText(Html.fromHtml(oneEvent.getContent()));
        }
        else {
            tvCalDesc.setVisibility(View.GONE);
        }
    }

    private void setMap(){
        // A latitude above -1 counts as a valid position, and -1 or below means the event has
        // none. The pin is then shown at zoom level 20, a very close view.
        if(oneEvent.getLat() > -1){
            mapCal.setMyLocationEnabled(true);
            mapCal.addMarker(new MarkerOptions().position(new LatLng(oneEvent.getLat(), oneEvent.getLng())).title(oneEvent.getTitle()).snippet("").icon(BitmapDescriptorFactory.fromResource(R.drawable.pin)));
            mapCal.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(oneEvent.getLat(), oneEvent.getLng()), 20));
        } else {
            // On tablets the map holder and its button become INVISIBLE and keep their layout
            // space. On phones only the holder is GONE, which collapses its space, while the
            // button stays and its handler shows an error toast for this event.
            if(Helper.getInstance().getIsTablet()){
                relativeMapHolder.setVisibility(View.INVISIBLE);
                btnShowOnMap.setVisibility(View.INVISIBLE);
            } else {
                relativeMapHolder.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.calendar_single, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void setListeners(){
        btnShowOnMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Connectivity is checked first. Without it, a toast explains why nothing opens.
                if (isNetworkAvailable()){
                    if(oneEvent.getLat() > -1){
                        String stringLatLng = String.valueOf(oneEvent.getLat()) + "," + String.valueOf(oneEvent.getLng());
                        // The coordinates are passed as "lat,lng" in the daddr parameter of the
                        // maps URL.
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?daddr=" + stringLatLng));
                        startActivity(intent);
                    } else {
                        // Reached when the event has no coordinates, the same -1 rule that setMap
                        // uses.
                        Toast.makeText(getApplicationContext(), "Error!", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(getApplicationContext(),"Internet access is required for this feature!",Toast.LENGTH_SHORT).show();
                }
            }
        });
        
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), ShareActivity.class);
                // The share screen gets the title, the first image id or an empty string, the key
                // name "event_id" and the event id as text.
                intent.putExtra("title", oneEvent.getTitle());
                // The first image id is the one shared, or none for an event without images.
                intent.putExtra("imageId", oneEvent.getImages().isEmpty() ? "" : oneEvent.getImages().get(0));
                intent.putExtra("shareKey", "event_id");
                intent.putExtra("shareId", String.valueOf(oneEvent.getEventId()));
                startActivity(intent);
            }
        });

        btnAddToCal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dates have the form "dd.MM.yyyy HH:mm", time part optional
                String startDateTime = oneEvent.getStarts();
                // Worked example: "05.07.<year> 18:30" splits on the space into a date and a time.
                // The date then splits on the dot into day "05", month "07" and the year, and the
                // time into "18" and "30". A value without a time part makes strings[1] throw,
                // which is caught, so the time stays 00:00.
                String[] strings = startDateTime.split(" ");
                String[] array = strings[0].split("\\.");
                String[] timeArray = new String[]{"00", "00"} ;
                try {
                    timeArray = strings[1].split(":");
                } catch (ArrayIndexOutOfBoundsException ex){
                    ex.printStackTrace();
                }

                String endDateTime;
                // An empty end string makes the end equal to the start, so the event still gets an
                // end time.
                if(oneEvent.getEnds().length() <= 0) {
                    endDateTime = oneEvent.getStarts();
                } else {
                    endDateTime = oneEvent.getEnds();
                }

                String[] stringsEnd = endDateTime.split(" ");
                String[] arrayEnd = stringsEnd[0].split("\\.");
                String[] timeArrayEnd = new String[]{"00", "00"} ;
                try {
                    timeArrayEnd = stringsEnd[1].split(":");
                } catch (ArrayIndexOutOfBoundsException ex){
                    ex.printStackTrace();
                }

                // Calendar months are 0-based, so 1..11 map to 0..10, and any other value, 12
                // included, maps to 11. For array[1] = "07", Integer.valueOf gives 7 and
                // startMonth becomes 6.
                int startMonth = -1;
                int endMonth = -1;
                if(Integer.valueOf(array[1]) == 1){
                    startMonth = 0;
                } else if(Integer.valueOf(array[1]) == 2){
                    startMonth = 1;
                }else if(Integer.valueOf(array[1]) == 3){
                    startMonth = 2;
                }else if(Integer.valueOf(array[1]) == 4){
                    startMonth = 3;
                }else if(Integer.valueOf(array[1]) == 5){
                    startMonth = 4;
                }else if(Integer.valueOf(array[1]) == 6){
                    startMonth = 5;
                }else if(Integer.valueOf(array[1]) == 7){
                    startMonth = 6;
                }else if(Integer.valueOf(array[1]) == 8){
                    startMonth = 7;
                }else if(Integer.valueOf(array[1]) == 9){
                    startMonth = 8;
                }else if(Integer.valueOf(array[1]) == 10){
                    startMonth = 9;
                }else if(Integer.valueOf(array[1]) == 11){
                    startMonth = 10;
                }else {
                    startMonth = 11;
                }

                // Same mapping as above, applied to the end month.
                if(Integer.valueOf(arrayEnd[1]) == 1){
                    endMonth = 0;
                } else if(Integer.valueOf(arrayEnd[1]) == 2){
                    endMonth = 1;
                }else if(Integer.valueOf(arrayEnd[1]) == 3){
                    endMonth = 2;
                }else if(Integer.valueOf(arrayEnd[1]) == 4){
                    endMonth = 3;
                }else if(Integer.valueOf(arrayEnd[1]) == 5){
                    endMonth = 4;
                }else if(Integer.valueOf(arrayEnd[1]) == 6){
                    endMonth = 5;
                }else if(Integer.valueOf(arrayEnd[1]) == 7){
                    endMonth = 6;
                }else if(Integer.valueOf(arrayEnd[1]) == 8){
                    endMonth = 7;
                }else if(Integer.valueOf(arrayEnd[1]) == 9){
                    endMonth = 8;
                }else if(Integer.valueOf(arrayEnd[1]) == 10){
                    endMonth = 9;
                }else if(Integer.valueOf(arrayEnd[1]) == 11){
                    endMonth = 10;
                }else {
                    endMonth = 11;
                }

                Calendar startCal = Calendar.getInstance();
                // Arguments are year array[2], month, day array[0], hour and minute. set leaves
                // seconds and milliseconds at their values from getInstance, so both times carry
                // the current seconds.
                startCal.set(Integer.valueOf(array[2]), startMonth, Integer.valueOf(array[0]), Integer.valueOf(timeArray[0]), Integer.valueOf(timeArray[1]));
                Calendar endCal = Calendar.getInstance();
                endCal.set(Integer.valueOf(arrayEnd[2]), endMonth, Integer.valueOf(arrayEnd[0]), Integer.valueOf(timeArrayEnd[0]), Integer.valueOf(timeArrayEnd[1]));

                // ACTION_EDIT with the event item type opens the calendar app's editor, prefilled
                // from these extras, for the user to confirm.
                Intent i = new Intent(Intent.ACTION_EDIT);

                i.setType("vnd.android.cursor.item/event");

                i.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startCal.getTimeInMillis());

                // A start at 00:00, or without a time, means only the days are known.
                i.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, timeArray[0].equals("00") && timeArray[1].equals("00"));

                // A yearly rule with COUNT=1 describes a single occurrence.
                i.putExtra("rrule", "FREQ=YEARLY;COUNT=1");

                i.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endCal.getTimeInMillis());
                i.putExtra(CalendarContract.Events.TITLE, oneEvent.getTitle());

                startActivity(i);
            }
        });
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives null, which counts as offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
