/*
 * Shows either a route, as a list of its locations, or an event, as a list of its sub-events, with
 * a map marker for each entry. The choice depends on the intent extras routeId and eventId.
 * onCreate picks a layout, then findAllViews binds the views and requests the map asynchronously.
 * Data is loaded from ApiSingleton and rows and markers are built only once the map is ready. Each
 * row is tagged with its list index, which onClick uses to open the matching detail screen. On
 * screens smaller than large, a button animates the map holder between its normal height and the
 * full height of the scroll view.
 */
package com.factory.drava_papuk.Activities.Routes;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.factory.drava_papuk.Activities.Calendar.CalendarSingleActivity;
import com.factory.drava_papuk.Activities.Location.LocationActivity;
import com.factory.drava_papuk.ActivitiesTablet.Location.TabletLocationActivity;
import com.factory.drava_papuk.Api.ApiSingleton;
import com.factory.drava_papuk.Api.CustomFontsLoader;
import com.factory.drava_papuk.Api.Helper;
import com.factory.drava_papuk.CustomViews.CustomScrollView;
import com.factory.drava_papuk.DataModel.OneEvent;
import com.factory.drava_papuk.DataModel.OneLocation;
import com.factory.drava_papuk.DataModel.OneRoute;
import com.factory.drava_papuk.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class RouteActivity extends FragmentActivity implements View.OnClickListener{

    private OneRoute oneRoute = null;
    private ArrayList<OneLocation> routeLocations = null;
    private ArrayList<OneEvent> eventSubEvents = null;
    private OneEvent oneEvent = null;
    /**
     * Stays -1 only when the extras are missing entirely; a present Bundle without the key yields
     * 0 from getInt.
     */
    private int routeId = -1;
    private int eventId = -1;

    /**
     * True for large and xlarge screens, which use layouts without the expand controls.
     */
    private Boolean isLarge = false;

    ImageButton expandButton;
    LinearLayout linearMapHolder;
    Boolean mapExpanded;
    CustomScrollView scrollView;
    RelativeLayout relativeLayoutImageHolder;

    /**
     * Null until the first expand, which measures both heights once and reuses them for every
     * later expand and contract.
     */
    private Integer startMapHeight, startListViewHeight;

    TextView tvTitle;
    TextView tvDuration;

    LinearLayout linearMain;
    ImageView ivMain;

    GoogleMap mapRoute;

    /**
     * MinLat being null means no point has been added yet; the other three bounds are only read
     * after it is set.
     */
    private Double MinLat = null,MaxLat, MinLon, MaxLon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==
                Configuration.SCREENLAYOUT_SIZE_XLARGE) ||
                ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==
                        Configuration.SCREENLAYOUT_SIZE_LARGE)) {
            isLarge = true;
        }

        Bundle extras = getIntent().getExtras();
        mapExpanded = false;

        // A missing Bundle throws here and is swallowed, leaving the -1 default; for example,
        // extras holding only eventId=5 give routeId 0 and eventId 5, which selects the event
        // branch later.
        try {
            routeId = extras.getInt("routeId");
            System.out.println("Image routeId" + routeId);
        }catch (Exception e){
        }

        try {
            eventId = extras.getInt("eventId");
            System.out.println("Image eventId" + eventId);
        }catch (Exception e){
        }

        // activity_route2 is used only for events on large screens, and findAllViews must pick the
        // matching container id.
        if(isLarge && eventId>0){
            setContentView(R.layout.activity_route2);
        }else {
            setContentView(R.layout.activity_route);
        }

        findAllViews();
        setFonts();
    }

    private void findAllViews(){

        if(isLarge && eventId>0) {
            linearMain = (LinearLayout) findViewById(R.id.linearRouteMain2);
        }else {
            linearMain = (LinearLayout) findViewById(R.id.linearRouteMain);
        }
        ivMain = (ImageView) findViewById(R.id.imageViewRouteMain);

        // These views exist only in the small-screen layout and stay null on large screens, so all
        // expand code is guarded by the same isLarge check.
        if(!isLarge) {
            linearMapHolder = (LinearLayout) findViewById(R.id.linearMapExpandHolder);
            expandButton = (ImageButton) findViewById(R.id.imageButtonMapExpand);
            scrollView = (CustomScrollView) findViewById(R.id.scrollViewCustom);
            scrollView.setEnableScrolling(true);
            relativeLayoutImageHolder = (RelativeLayout) findViewById(R.id.relativeRouteImageHolder);
        }

        tvTitle = (TextView) findViewById(R.id.textViewRouteTitle);
        tvDuration = (TextView) findViewById(R.id.textViewRouteDuration);

        SupportMapFragment mapFragment =
                (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapRoute);
        // Content is filled in from the map callback because each row also adds a marker, which
        // needs mapRoute to be set.
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                mapRoute = googleMap;

                if(!isLarge) {
                    mapRoute.getUiSettings().setZoomControlsEnabled(false);
                }

                // Any routeId above zero selects the route; otherwise eventId is used as is, even
                // when it is 0 or -1.
                if(routeId>0) {
                    oneRoute = ApiSingleton.getInstance().getRouteById(routeId);
                    routeLocations = ApiSingleton.getInstance().getLocationsByArrayOfIds(oneRoute.getLocationsIds());
                    setContent();
                }else {
                    oneEvent = ApiSingleton.getInstance().getEventById(eventId);
                    eventSubEvents = ApiSingleton.getInstance().getEventsBySubtype(eventId);
                    setEventContent();
                }

                if(!isLarge) {
                    expandButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Scrolling is turned off while the map is expanded and turned back on
                            // after contracting, and the icon is swapped to match the new state.
                            if (mapExpanded) {
                                mapExpanded = false;
                                expandButton.setVisibility(View.INVISIBLE);
                                contractMap();
                                scrollView.setEnableScrolling(true);
                                expandButton.setVisibility(View.VISIBLE);
                                expandButton.setImageResource(R.drawable.otvori);

                            } else {
                                mapExpanded = true;
                                expandButton.setVisibility(View.INVISIBLE);
                                expandMap();
                                scrollView.setEnableScrolling(false);
                                expandButton.setVisibility(View.VISIBLE);
                                expandButton.setImageResource(R.drawable.zatvori);
                            }
                        }
                    });
                }
            }
        });
    }

    private void expandMap(){
        // The heights are measured on the first expand, while the layout is still in its original
        // state. For example, a scroll view of 1200 px and a holder of 400 px give a list height
        // of 800, so expanding animates from 400 to 1200.
        if(startMapHeight==null){
            startMapHeight = linearMapHolder.getHeight();
            startListViewHeight = scrollView.getHeight()-linearMapHolder.getHeight();
        }
        ShowAnim showAnimation = new ShowAnim(linearMapHolder,startMapHeight+startListViewHeight,startMapHeight);
        showAnimation.setDuration(1000);
        showAnimation.setInterpolator(new DecelerateInterpolator(1.5F));
        linearMapHolder.startAnimation(showAnimation);
    }

    private void contractMap(){
        // Reverses the expand, for example from 1200 back to 400. It relies on the heights set by
        // expandMap, which always runs first because the toggle starts in the contracted state.
        ShowAnim showAnimation = new ShowAnim(linearMapHolder,startMapHeight,startMapHeight+startListViewHeight);
        showAnimation.setDuration(1000);
        showAnimation.setInterpolator(new DecelerateInterpolator(1.5F));
        linearMapHolder.startAnimation(showAnimation);
    }

    /**
     * Animates a view's layout height between two values. The constructor takes the target height
     * before the starting height.
     */
    public class ShowAnim extends Animation {
        View v;
        int targetHeight;
        int initialHeight;

        public ShowAnim(View v,int sizeTo, int sizeFrom){
            this.v = v;
            targetHeight = sizeTo;
            initialHeight = sizeFrom;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            ViewGroup.LayoutParams params = v.getLayoutParams();
            // Linear in the interpolated time: going from 400 to 1200 at an interpolated time of
            // 0.5 sets the height to 800.
            params.height = initialHeight + (int) ((targetHeight-initialHeight)*interpolatedTime);
            v.requestLayout();
            // On each frame the scroll view is scrolled to the bottom of the image holder, so the
            // resizing map stays aligned at the top of the viewport.
            scrollView.scrollTo(0, relativeLayoutImageHolder.getBottom());
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }

    private void setFonts(){
        tvTitle.setTypeface(CustomFontsLoader.getTypeface(this,CustomFontsLoader.INTERFACE_BOLD));
        tvDuration.setTypeface(CustomFontsLoader.getTypeface(this,CustomFontsLoader.INTERFACE_BOLD));
    }

    private void setContent(){
        setTitle(oneRoute.getTitle());
        tvTitle.setText(oneRoute.getTitle());
        // The route time is shown as is, followed by an hour suffix.
        tvDuration.setText("Trajanje: "+oneRoute.getTime()+" h");

        // Only the first image is shown, and none is loaded when the list is empty.
        if(oneRoute.getImages().size()>0){
            ImageLoader.getInstance().displayImage(oneRoute.getImages().get(0), ivMain);
        }
        LinearLayout tempLayout;

        // Each row's tag is its index as a string, which onClick parses back to look up
        // routeLocations.
        for(int i=0; i<routeLocations.size(); i++){
            tempLayout = createLocationRow(routeLocations.get(i).getTitle(),routeLocations.get(i).getAddr(),String.valueOf(i));

            linearMain.addView(tempLayout);

            addLocationToMap(routeLocations.get(i));
        }
    }

    private void setEventContent(){
        setTitle(oneEvent.getTitle());
        tvTitle.setText(oneEvent.getTitle());
        // Builds the subtitle from the formatted start and end dates, then the event's location,
        // separated by " - ".
        tvDuration.setText(Helper.getInstance().formattDateForTextView(oneEvent.getStarts(),oneEvent.getEnds())+" - "+oneEvent.getEventLocation());

        if(oneEvent.getImages().size()>0){
            ImageLoader.getInstance().displayImage(oneEvent.getImages().get(0), ivMain);
        }
        LinearLayout tempLayout;

        // Same row-and-marker loop as setContent, but indexes into eventSubEvents, which onClick
        // uses for events.
        for(int i=0; i<eventSubEvents.size(); i++){
            tempLayout = createLocationRow(eventSubEvents.get(i).getTitle(),Helper.getInstance().formattDateForTextView(eventSubEvents.get(i).getStarts(),eventSubEvents.get(i).getEnds())+" - "+eventSubEvents.get(i).getEventLocation(),String.valueOf(i));

            linearMain.addView(tempLayout);

            addEventToMap(eventSubEvents.get(i));
        }
    }

    private LinearLayout createLocationRow(String title, String description,String tag){
        TextView tvTitle = new TextView(getApplicationContext());
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                                                LinearLayout.LayoutParams.MATCH_PARENT,
                                                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins are given in dp and converted to pixels; the title gets more space above and the
        // description gets more space below, so rows are visually separated.
        titleParams.setMargins(Helper.getInstance().dpToPx(20),Helper.getInstance().dpToPx(10),Helper.getInstance().dpToPx(20),Helper.getInstance().dpToPx(5));
        tvTitle.setTextColor(Color.parseColor("#ffffff"));
        tvTitle.setTextSize(17f);
        tvTitle.setTypeface(CustomFontsLoader.getTypeface(this,CustomFontsLoader.INTERFACE_REGULAR));
        tvTitle.setText(title);
        tvTitle.setLayoutParams(titleParams);

        TextView tvDesc = new TextView(getApplicationContext());
        LinearLayout.LayoutParams descParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        descParams.setMargins(Helper.getInstance().dpToPx(20),Helper.getInstance().dpToPx(5),Helper.getInstance().dpToPx(20),Helper.getInstance().dpToPx(10));
        tvDesc.setTextColor(Color.parseColor("#8fc547"));
        tvDesc.setTextSize(14f);
        tvDesc.setTypeface(CustomFontsLoader.getTypeface(this,CustomFontsLoader.INTERFACE_REGULAR));
        tvDesc.setText(description);
        tvDesc.setLayoutParams(descParams);

        LinearLayout rowLayout = new LinearLayout(getApplicationContext());
        rowLayout.setOrientation(LinearLayout.VERTICAL);
        rowLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        rowLayout.setTag(tag);
        rowLayout.addView(tvTitle);
        // A description of two characters or fewer is left out, so the row shows only the title.
        if(tvDesc.getText().length()>2){
            rowLayout.addView(tvDesc);
        }

        // Every row shares the activity as its click listener, which tells rows apart by their
        // tags.
        rowLayout.setOnClickListener(RouteActivity.this);

        return rowLayout;
    }

    private void addLocationToMap(OneLocation locationInfo){
        LatLng loc = new LatLng(locationInfo.getLat(),locationInfo.getLng());

        mapRoute.addMarker(new MarkerOptions()
                        .position(loc)
                        .title(locationInfo.getTitle())
                        .snippet(locationInfo.getAddr())
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin)));

        // Each added marker widens the bounding box and moves the camera again, so the final
        // position reflects all points.
        centerCamera(loc.latitude,loc.longitude);
    }

    private void addEventToMap(OneEvent locationInfo){
        LatLng loc = new LatLng(locationInfo.getLat(),locationInfo.getLng());

        mapRoute.addMarker(new MarkerOptions()
                .position(loc)
                .title(locationInfo.getTitle())
                .snippet(locationInfo.getEventLocation())
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin)));

        // The marker snippet is the event's location text, in place of a street address.
        centerCamera(loc.latitude,loc.longitude);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.route, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed without any action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void centerCamera(Double lat, Double lng){
        // Keeps a running bounding box of every point added so far. Because the box starts as a
        // single point and only grows, a latitude cannot be both below the minimum and above the
        // maximum, so the else-if misses nothing.
        if(MinLat==null){
            MinLat = lat;
            MaxLat = lat;
            MinLon = lng;
            MaxLon = lng;
        }else {
            if(lat < MinLat){
                MinLat = lat;
            }else  if(lat > MaxLat){
                MaxLat = lat;
            }
            if(lng<MinLon){
                MinLon = lng;
            }else if(lng > MaxLon){
                MaxLon = lng;
            }
        }

        LatLngBounds coordinateBound = new LatLngBounds(new LatLng(MinLat, MinLon), new LatLng(MaxLat, MaxLon));
        // The camera goes to the centre of the box at a fixed zoom of 9 rather than fitting the
        // box. For example, points (45.0, 17.0) and (46.0, 18.0) centre it at (45.5, 17.5).
        mapRoute.moveCamera(CameraUpdateFactory.newLatLngZoom(coordinateBound.getCenter(), 9f));

    }

    @Override
    public void onClick(View view){
        LinearLayout l = (LinearLayout) view;
        // The view is assumed to be a row from createLocationRow, whose tag holds its list index.
        int index = Integer.parseInt(l.getTag().toString());
        if(routeId>0) {
            if (Helper.getInstance().getIsTablet()) {
                // On tablets, the location's first subtype is used to load its sibling locations
                // into Helper's last-locations list before TabletLocationActivity opens with type
                // 0.
                String[] subtype = ApiSingleton.getInstance().getLocationById(routeLocations.get(index).getLocationId()).getSubtypes();
                int subTypeFinal = Integer.valueOf(subtype[0]);

                ArrayList<OneLocation> tempLocations = ApiSingleton.getInstance().getLocationsByParentSubtype(subTypeFinal);
                Helper.getInstance().setLastLocationsList(tempLocations);

                Intent intent = new Intent(getApplicationContext(), TabletLocationActivity.class);
                intent.putExtra("locId", routeLocations.get(index).getLocationId());
                intent.putExtra("type", 0);
                startActivity(intent);

            } else {
                Intent intent = new Intent(getApplicationContext(), LocationActivity.class);
                intent.putExtra("locId", routeLocations.get(index).getLocationId());
                startActivity(intent);
            }
        }else {
            // In the event branch, the index refers to eventSubEvents, and the sub-event's id is
            // passed on.
            Intent intent = new Intent(getApplicationContext(), CalendarSingleActivity.class);
            intent.putExtra("eventId", eventSubEvents.get(index).getEventId());
            startActivity(intent);
        }

    }
}
