/*
 * Shows the detail screen for one place, built from either an info record or a location record,
 * with title, text, contact links, a photo slideshow, a star rating, service icons and a map.
 * onCreate reads the ids from the intent, locks landscape on large screens and binds the views,
 * and that binding also requests the map asynchronously. Only onMapReady wires the listeners, sets
 * fonts and fills the content, so nothing is populated until the map arrives. A positive infoId
 * selects the info path; otherwise a location is loaded and its gallery, rating, services and map
 * are built. On smaller screens a button animates the map between a fixed height and the full
 * content height, switching map gestures and page scrolling in opposite directions.
 */
package com.factory.drava_papuk.Activities.Location;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.factory.drava_papuk.Activities.Share.ShareActivity;
import com.factory.drava_papuk.Api.ApiSingleton;
import com.factory.drava_papuk.Api.CustomFontsLoader;
import com.factory.drava_papuk.Api.Helper;
import com.factory.drava_papuk.CustomViews.AdapterSlideShow;
import com.factory.drava_papuk.CustomViews.ParallaxScrollView;
import com.factory.drava_papuk.DataModel.OneInfo;
import com.factory.drava_papuk.DataModel.OneLocation;
import com.factory.drava_papuk.R;
import com.factory.drava_papuk.location.LocationHelper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Holds views bound once in findAllViews and the record being shown; onMapReady sets oneInfo or
 * oneLocation depending on infoId, and the click listeners read them at click time.
 */
public class LocationActivity extends FragmentActivity implements OnMapReadyCallback{

    RelativeLayout galleryHolder;
    LinearLayout bottomButtonsHolder;
    LinearLayout paralaxLayout;
    LinearLayout slideshowIndicatorHolder;
    LinearLayout linearPhoneHolder;
    LinearLayout linearMailHolder;
    LinearLayout linearWebHolder;
    TextView tvLocationTitle;
    TextView tvLocationAddress;
    TextView tvLocationPhone;
    TextView tvLocationMail;
    TextView tvLocationWeb;
    LinearLayout linearServicesWrapper;
    LinearLayout linearServicesHolder;
    LinearLayout linearMapHolder;
    TextView tvLocationDescription;
    TextView tvLocationUserRating;
    ImageView ivStar1;
    ImageView ivStar2;
    ImageView ivStar3;
    ImageView ivStar4;
    ImageView ivStar5;
    ParallaxScrollView scrollViewLocation;
    Button buttonFindYourWay;
    Button buttonShareLocation;
    Button buttonRateLocation;

    private OneInfo oneInfo;
    private OneLocation oneLocation;
    GoogleMap mapView;
    /**
     * Static, so one value is shared by every instance of the activity in the process; onCreate
     * sets it true on large or extra-large screens, and it decides whether map controls start
     * enabled and whether the expand toggle is used.
     */
    private static Boolean isLarge = false;
    private ViewPager pager;
    private AdapterSlideShow adapterSlide;
    /**
     * Index of the slideshow page whose dot is currently blue; starts at 0 to match the first dot,
     * which setGallery creates selected.
     */
    private int oldPage = 0;
    /**
     * Stays -1 when the intent has no extras; a missing key yields 0 from Bundle, and either value
     * fails the infoId > 0 test in onMapReady.
     */
    private long infoId = -1;
    /**
     * Same defaults as infoId; any value of 0 or below makes onMapReady use a fixed location id
     * instead.
     */
    private int locId = -1;
    /**
     * True while the map is expanded on smaller screens; the scale button flips it before starting
     * each animation.
     */
    private Boolean isMapWide;
    /**
     * Content-area height in pixels, null until the first expand measures it, then reused as the
     * expanded height and as the start height for collapsing.
     */
    private Integer screenHeight;
    ImageButton btnScale;
    private LinearLayout relativeMapHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Masks out the screen-size bits of screenLayout and compares them with both the large and
        // extra-large constants; either one locks landscape.
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE
                ||
                (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            // on a large screen device ...
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            isLarge = true;
        }
        setContentView(R.layout.activity_location);

        // getExtras returns null when no extras were passed; the resulting exception is swallowed,
        // so the id keeps its -1 default.
        Bundle extras = getIntent().getExtras();
        try{
            infoId = extras.getLong("infoId");
        }catch (Exception e){}
        try {
            locId = extras.getInt("locId");
        }catch (Exception e){}

        isMapWide = false;
        // The toggle button and map holder are looked up only on smaller screens, matching
        // setListeners, which attaches the toggle under the same test.
        if(!isLarge) {
            btnScale = (ImageButton) findViewById(R.id.imageButtonMapExpand);
            relativeMapHolder = (LinearLayout) findViewById(R.id.linearMapHolder);
        }

        //determine if gps location is available
        if(!LocationHelper.isLocationEnabled(this)) {
            LocationHelper.requestPermission(this);
        }

        findAllViews();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Called once the fragment delivers its map; listeners, fonts and content are all set here
        // because the content steps call into mapView, which is null before this point.
        mapView = googleMap;
        setListeners();
        setFonts();

        // Example: infoId 7 loads info 7; infoId 0 with locId 12 loads location 12; with neither
        // positive, the fixed id below is loaded.
        if(infoId > 0) {
            oneInfo = ApiSingleton.getInstance().getInfoByInfoId((int) infoId);
            setInfoContent();
        }else {
            if(locId > 0) {
                oneLocation = ApiSingleton.getInstance().getLocationById(locId);
            }else {
                oneLocation = ApiSingleton.getInstance().getLocationById(1173);
            }
            setLocationContent();
        }
    }

    /**
     * Must run after setContentView has inflated the layout; besides binding views it starts the
     * map request, so content and listeners wait for onMapReady.
     */
    private void findAllViews() {
        galleryHolder = (RelativeLayout) findViewById(R.id.relativeLayoutLocationImages);
        bottomButtonsHolder = (LinearLayout) findViewById(R.id.linearLocationBottomButtonsHolder);
        paralaxLayout = (LinearLayout) findViewById(R.id.parallaxLayoutLocation);
        slideshowIndicatorHolder = (LinearLayout) findViewById(R.id.slidesowIndicatorsLoc);
        linearPhoneHolder = (LinearLayout) findViewById(R.id.linearLayoutLocationPhoneHolder);
        linearMailHolder = (LinearLayout) findViewById(R.id.linearLayoutLocationMailHolder);
        linearWebHolder = (LinearLayout) findViewById(R.id.linearLayoutLocationWebHolder);
        tvLocationTitle = (TextView) findViewById(R.id.textViewLocationTitle);
        tvLocationAddress = (TextView) findViewById(R.id.textViewLocationAddress);
        tvLocationPhone = (TextView) findViewById(R.id.textViewLocationPhone);
        tvLocationMail = (TextView) findViewById(R.id.textViewLocationMail);
        tvLocationWeb = (TextView) findViewById(R.id.textViewLocationWeb);
        linearServicesWrapper = (LinearLayout) findViewById(R.id.linearLayoutLocationServicesWrapper);
        linearServicesHolder = (LinearLayout) findViewById(R.id.linearLayoutLocationServicesHolder);
        linearMapHolder = (LinearLayout) findViewById(R.id.linearMapHolder);
        tvLocationDescription = (TextView) findViewById(R.id.textViewLocationDescription);
        tvLocationUserRating = (TextView) findViewById(R.id.textViewLocationUserRating);
        ivStar1 = (ImageView) findViewById(R.id.imageViewLocationStar1);
        ivStar2 = (ImageView) findViewById(R.id.imageViewLocationStar2);
        ivStar3 = (ImageView) findViewById(R.id.imageViewLocationStar3);
        ivStar4 = (ImageView) findViewById(R.id.imageViewLocationStar4);
        ivStar5 = (ImageView) findViewById(R.id.imageViewLocationStar5);
        scrollViewLocation = (ParallaxScrollView) findViewById(R.id.scrollViewLocation);

        // If the layout has no fragment with this id, getMapAsync is never called, so onMapReady
        // and all content setup never run.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        if(mapFragment!=null) mapFragment.getMapAsync(this);

        buttonFindYourWay = (Button) findViewById(R.id.buttonLocationFindLocation);
        buttonShareLocation = (Button) findViewById(R.id.buttonLocationShareLocation);
        buttonRateLocation = (Button) findViewById(R.id.buttonLocationRateLocation);
    }

    /**
     * Needs findAllViews to have run, because every view here is dereferenced.
     */
    private void setFonts(){
        tvLocationTitle.setTypeface(CustomFontsLoader.getTypeface(this, CustomFontsLoader.INTERFACE_BOLD));
        tvLocationAddress.setTypeface(CustomFontsLoader.getTypeface(this, CustomFontsLoader.INTERFACE_BOLD));
        tvLocationPhone.setTypeface(CustomFontsLoader.getTypeface(this, CustomFontsLoader.INTERFACE_REGULAR));
        tvLocationMail.setTypeface(CustomFontsLoader.getTypeface(this, CustomFontsLoader.INTERFACE_REGULAR));
        tvLocationWeb.setTypeface(CustomFontsLoader.getTypeface(this, CustomFontsLoader.INTERFACE_REGULAR));
        tvLocationDescription.setTypeface(CustomFontsLoader.getTypeface(this, CustomFontsLoader.INTERFACE_REGULAR));
        tvLocationUserRating.setTypeface(CustomFontsLoader.getTypeface(this, CustomFontsLoader.INTERFACE_BOLD));
        buttonFindYourWay.setTypeface(CustomFontsLoader.getTypeface(this, CustomFontsLoader.INTERFACE_BOLD));
        buttonShareLocation.setTypeface(CustomFontsLoader.getTypeface(this, CustomFontsLoader.INTERFACE_BOLD));
        buttonRateLocation.setTypeface(CustomFontsLoader.getTypeface(this, CustomFontsLoader.INTERFACE_BOLD));
    }

    private void setInfoContent(){
        // Both content paths first assign the parallax layout to the scroll view's parralax_view
        // field.
        scrollViewLocation.parralax_view = paralaxLayout;
        tvLocationTitle.setText(oneInfo.getTitle());
        setTitle(oneInfo.getTitle());

        // Content is rendered as HTML; null or empty content hides the description view entirely.
        if(oneInfo.getContent()!=null && !oneInfo.getContent().equals("")){
            tvLocationDescription.setText(Html.fromHtml(oneInfo.getContent()));
        }else{
            tvLocationDescription.setVisibility(View.GONE);
        }

        // The info path fills only title, description and map, so every other section is hidden
        // here.
        tvLocationAddress.setVisibility(View.GONE);
        linearPhoneHolder.setVisibility(View.GONE);
        linearMailHolder.setVisibility(View.GONE);
        linearWebHolder.setVisibility(View.GONE);
        linearServicesHolder.setVisibility(View.GONE);
        galleryHolder.setVisibility(View.GONE);
        tvLocationUserRating.setVisibility(View.GONE);
        ivStar1.setVisibility(View.GONE);
        ivStar2.setVisibility(View.GONE);
        ivStar3.setVisibility(View.GONE);
        ivStar4.setVisibility(View.GONE);
        ivStar5.setVisibility(View.GONE);
        // The share and rate listeners read oneLocation, which stays null in this path; removing
        // the buttons from the bar means those listeners can never fire.
        bottomButtonsHolder.removeView(buttonShareLocation);
        bottomButtonsHolder.removeView(buttonRateLocation);
        // Leaves only the find-your-way button and fixes the bar height at 90 dp, converted to
        // pixels.
        bottomButtonsHolder.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Helper.getInstance().dpToPx(90)));

        // The map is shown only when both coordinates exceed -1; a coordinate of -1 or lower hides
        // the map holder instead.
        if(oneInfo.getLat() > -1 && oneInfo.getLng() > -1){
            // The app targets SDK 22, so the manifest's location permission is granted at install.
            mapView.setMyLocationEnabled(true);

            // Large screens get an interactive map at once; smaller screens keep it static until
            // the expand toggle enables gestures.
            if(isLarge){
                mapView.getUiSettings().setZoomControlsEnabled(true);
                mapView.getUiSettings().setAllGesturesEnabled(true);
            }else{
                mapView.getUiSettings().setZoomControlsEnabled(false);
                mapView.getUiSettings().setAllGesturesEnabled(false);
            }


            // Info markers carry an empty snippet, whereas location markers show the address.
            mapView.addMarker(new MarkerOptions()
                            .position(new LatLng(oneInfo.getLat(), oneInfo.getLng()))
                            .title(oneInfo.getTitle())
                            .snippet("")
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin))
            );
            // Centers the camera on the marker's point at zoom level 12.
            mapView.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(oneInfo.getLat(), oneInfo.getLng()), 12));
        }else{
            linearMapHolder.setVisibility(View.GONE);
        }
    }

    private void setLocationContent(){
        scrollViewLocation.parralax_view = paralaxLayout;
        tvLocationTitle.setText(oneLocation.getTitle());
        setTitle(oneLocation.getTitle());
        // An address of zero or one character hides the field; otherwise getFullAddress is shown
        // rather than the raw value tested here.
        if(oneLocation.getAddr().length()>1){
            tvLocationAddress.setText(oneLocation.getFullAddress());
        }else{
            tvLocationAddress.setVisibility(View.GONE);
        }

        // Each contact line is linkified twice: Linkify on the TextView creates the links and
        // makes them clickable, then fixTextView rebuilds them in its own style. Null or empty
        // values hide the whole holder row.
        if(oneLocation.getTel()!=null && !oneLocation.getTel().equals("")){
            tvLocationPhone.setText(oneLocation.getTel());
            Linkify.addLinks(tvLocationPhone, Linkify.ALL);
            fixTextView(tvLocationPhone);
        }else{
            linearPhoneHolder.setVisibility(View.GONE);
        }

        if(oneLocation.getMail()!=null && !oneLocation.getMail().equals("")){
            tvLocationMail.setText(oneLocation.getMail());
            Linkify.addLinks(tvLocationMail, Linkify.ALL);
            fixTextView(tvLocationMail);
        }else{
            linearMailHolder.setVisibility(View.GONE);
        }

        if(oneLocation.getWeb()!=null && !oneLocation.getWeb().equals("")){
            tvLocationWeb.setText(oneLocation.getWeb());
            Linkify.addLinks(tvLocationWeb, Linkify.ALL);
            fixTextView(tvLocationWeb);
        }else{
            linearWebHolder.setVisibility(View.GONE);
        }

        if(oneLocation.getContent()!=null && !oneLocation.getContent().equals("")){
            tvLocationDescription.setText(Html.fromHtml(oneLocation.getContent()));
        }else{
            tvLocationDescription.setVisibility(View.GONE);
        }

        // These steps read only oneLocation and the bound views; setMap also uses mapView, which
        // is set because this runs from onMapReady.
        setGallery();
        setRate();
        setServices();
        setMap();
    }

    /**
     * Runs from onMapReady before any content is filled; the listeners read the records only when
     * clicked, by which time one of them has been set.
     */
    private void setListeners(){
        buttonFindYourWay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked before any coordinates are read, so an offline tap only
                // shows the message.
                if(isNetworkAvailable()) {
                    // A location's coordinates are used before an info's. The pair is formatted as
                    // "lat,lng" and sent as the daddr parameter.
                    if (oneLocation != null && oneLocation.getLat() > -1) {
                        String coordinates = oneLocation.getLat() + "," + oneLocation.getLng();
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                                Uri.parse("http://maps.google.com/maps?daddr=" + coordinates));
                        startActivity(intent);
                    } else if (oneInfo!=null && oneInfo.getLat() > -1) {
                        String coordinates = oneInfo.getLat() + "," + oneInfo.getLng();
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                                Uri.parse("http://maps.google.com/maps?daddr=" + coordinates));
                        startActivity(intent);
                    } else {
                        // Reached when neither record has a latitude above -1.
                        Toast.makeText(getApplicationContext(), "Error!", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(getApplicationContext(), "Internet access is required for this feature!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        buttonShareLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ShareActivity.class);
                intent.putExtra("title", oneLocation.getTitle());
                // Sends the first image id, or an empty string when the location has no images,
                // plus the location id as a string under a fixed share key.
                intent.putExtra("imageId", oneLocation.getImages().isEmpty() ? "" : oneLocation.getImages().get(0));
                intent.putExtra("shareKey", "location_id");
                intent.putExtra("shareId", String.valueOf(oneLocation.getLocationId()));
                startActivity(intent);
            }
        });

        buttonRateLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), RateLocationActivity.class);
                // Passes the location id under the same locId key that onCreate reads.
                intent.putExtra("locId", oneLocation.getLocationId());
                startActivity(intent);
            }
        });

        if(!isLarge) {
            btnScale.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: the first tap sees false, sets true, expands the map and shows the
                    // close icon; the next tap reverses each step.
                    if (isMapWide) {
                        isMapWide = false;
                        btnScale.setVisibility(View.INVISIBLE);
                        contractMap();
                        btnScale.setVisibility(View.VISIBLE);
                        btnScale.setImageResource(R.drawable.otvori);
                    } else {
                        isMapWide = true;
                        btnScale.setVisibility(View.INVISIBLE);
                        expandMap();
                        btnScale.setVisibility(View.VISIBLE);
                        btnScale.setImageResource(R.drawable.zatvori);
                    }


                }
            });
        }

    }

    private void expandMap(){
        // Measured on first expand, after layout has given the content view its height; the cached
        // value serves every later toggle, including contractMap.
        if (screenHeight == null)
            screenHeight = getWindow().findViewById(android.R.id.content).getHeight();
        // ShowAnim takes the target before the initial height, so this grows the holder from 250
        // dp up to the content height.
        ShowAnim showAnim = new ShowAnim(relativeMapHolder, screenHeight, Helper.getInstance().dpToPx(250));
        // Both toggles use one second with a deceleration factor of 1.5, so expanding and
        // collapsing mirror each other.
        showAnim.setDuration(1000);
        showAnim.setInterpolator(new DecelerateInterpolator(1.5f));
        relativeMapHolder.startAnimation(showAnim);

        showAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Once the map fills the screen, the page scrolls so the map's top is at the top,
                // map gestures turn on and page scrolling turns off, so drags move the map and not
                // the page.
                scrollViewLocation.scrollTo(0, linearMapHolder.getTop());
                mapView.getUiSettings().setAllGesturesEnabled(true);
                scrollViewLocation.setEnableScrolling(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void contractMap(){
        // Reverse of expandMap: shrinks from the cached content height back to 250 dp.
        // screenHeight is already set, because the toggle only collapses after an expand.
        ShowAnim showAnim = new ShowAnim(relativeMapHolder, Helper.getInstance().dpToPx(250), screenHeight);
        showAnim.setDuration(1000);
        showAnim.setInterpolator(new DecelerateInterpolator(1.5f));
        relativeMapHolder.startAnimation(showAnim);

        showAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Restores the collapsed state: the map is static again and the page scrolls.
                mapView.getUiSettings().setAllGesturesEnabled(false);
                scrollViewLocation.setEnableScrolling(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void setGallery(){
        // Dots are added only for two or more images, with the first one drawn selected; a single
        // image gets a pager but no indicator.
        int cntImg = oneLocation.getImages().size();
        if(cntImg>0){
            for(int i=0; i<cntImg; i++){
                if(cntImg >= 2)
                try {
                    if (i == 0) {
                        slideshowIndicatorHolder.addView(addDot(true));
                    } else {
                        slideshowIndicatorHolder.addView(addDot(false));
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
            // The pager is built in code, filled from the location's image list and added to
            // galleryHolder at full size.
            pager = new ViewPager(getApplicationContext());
            pager.setFadingEdgeLength(100);
            // isNetworkAvailable is evaluated once, when the adapter is created, and passed as a
            // plain boolean.
            adapterSlide = new AdapterSlideShow(getApplicationContext(), cntImg, oneLocation.getImages(), getAssets(), isNetworkAvailable(), oneLocation.getTitle());
            pager.setAdapter(adapterSlide);
            // Keeps one page on each side of the current page loaded.
            pager.setOffscreenPageLimit(1);
            RelativeLayout.LayoutParams parm = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            pager.setLayoutParams(parm);
            pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                // Recolors dots by index. Example: moving from page 0 to page 2 turns dot 2 blue
                // and dot 0 white, then oldPage becomes 2.
                @Override
                public void onPageSelected(int position) {
                    ((ImageView) slideshowIndicatorHolder.getChildAt(position)).setImageResource(R.drawable.blue_dot);
                    ((ImageView) slideshowIndicatorHolder.getChildAt(oldPage)).setImageResource(R.drawable.white_dot);
                    oldPage = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            galleryHolder.addView(pager);
        }else{
            // With no images the whole gallery area is hidden.
            galleryHolder.setVisibility(View.GONE);
        }
    }

    /**
     * Only unchecks stars, working down from the fifth, and leaves the lower ones as the layout
     * drew them. Example: rate 3 unchecks stars 5 and 4; any value outside 1 to 5, including 0,
     * unchecks all five.
     */
    private void setRate(){
        Integer rate = oneLocation.getRate();
        if(rate == 5){
            //do nothing
        }else if(rate == 4){
            ivStar5.setImageDrawable(getResources().getDrawable(R.drawable.star_unchecked));
        }else if(rate == 3){
            ivStar5.setImageDrawable(getResources().getDrawable(R.drawable.star_unchecked));
            ivStar4.setImageDrawable(getResources().getDrawable(R.drawable.star_unchecked));
        }else if(rate == 2){
            ivStar5.setImageDrawable(getResources().getDrawable(R.drawable.star_unchecked));
            ivStar4.setImageDrawable(getResources().getDrawable(R.drawable.star_unchecked));
            ivStar3.setImageDrawable(getResources().getDrawable(R.drawable.star_unchecked));
        }else if(rate == 1){
            ivStar5.setImageDrawable(getResources().getDrawable(R.drawable.star_unchecked));
            ivStar4.setImageDrawable(getResources().getDrawable(R.drawable.star_unchecked));
            ivStar3.setImageDrawable(getResources().getDrawable(R.drawable.star_unchecked));
            ivStar2.setImageDrawable(getResources().getDrawable(R.drawable.star_unchecked));
        }else{
            ivStar5.setImageDrawable(getResources().getDrawable(R.drawable.star_unchecked));
            ivStar4.setImageDrawable(getResources().getDrawable(R.drawable.star_unchecked));
            ivStar3.setImageDrawable(getResources().getDrawable(R.drawable.star_unchecked));
            ivStar2.setImageDrawable(getResources().getDrawable(R.drawable.star_unchecked));
            ivStar1.setImageDrawable(getResources().getDrawable(R.drawable.star_unchecked));
        }
    }

    private void setServices(){
        // A null or empty list hides the services section.
        if(oneLocation.getServicesImages()!=null && oneLocation.getServicesImages().size() != 0){
            int cntr = 0;
            int total = oneLocation.getServicesImages().size();
            for(String res:oneLocation.getServicesImages()){
                ImageView ivService = new ImageView(getApplicationContext());
                LinearLayout.LayoutParams lpc = new LinearLayout.LayoutParams(Helper.getInstance().dpToPx(40), Helper.getInstance().dpToPx(40));
                // The margins give the row 20 dp at each end and 10 dp between icons. Example with
                // three icons: first 20/5, middle 5/5, last 5/20. A single icon takes only the
                // first branch, so it gets 20 left and 5 right.
                if(cntr == 0)
                    lpc.setMargins(Helper.getInstance().dpToPx(20), 0, Helper.getInstance().dpToPx(5), 0);
                else if(cntr+1 == total)
                    lpc.setMargins(Helper.getInstance().dpToPx(5), 0, Helper.getInstance().dpToPx(20), 0);
                else
                lpc.setMargins(Helper.getInstance().dpToPx(5), 0, Helper.getInstance().dpToPx(5), 0);
                ivService.setLayoutParams(lpc);
                // Each string names a drawable in this app's package; getIdentifier returns 0 for
                // an unknown name, and getDrawable rejects that id with an exception.
                ivService.setImageDrawable(getResources().getDrawable(getResources().getIdentifier(res, "drawable", getPackageName())));

                linearServicesWrapper.addView(ivService);
                cntr++;
            }
        }else{
            linearServicesHolder.setVisibility(View.GONE);
        }
    }

    private void setMap(){
        // Same rule as the info path: both coordinates must exceed -1, or the map holder is
        // hidden.
        if(oneLocation.getLat() > -1 && oneLocation.getLng() > -1){
            mapView.setMyLocationEnabled(true);

            if(isLarge){
                mapView.getUiSettings().setZoomControlsEnabled(true);
                mapView.getUiSettings().setAllGesturesEnabled(true);
            }else{
                mapView.getUiSettings().setZoomControlsEnabled(false);
                mapView.getUiSettings().setAllGesturesEnabled(false);
            }

            // The snippet shows the raw address, while the text field above shows getFullAddress.
            mapView.addMarker(new MarkerOptions()
                            .position(new LatLng(oneLocation.getLat(), oneLocation.getLng()))
                            .title(oneLocation.getTitle())
                            .snippet(oneLocation.getAddr())
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin))
            );
            mapView.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(oneLocation.getLat(), oneLocation.getLng()), 12));
        }else{
            linearMapHolder.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.location, menu);
        // Returning true displays the menu inflated from R.menu.location.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed with no action; other items go to the default
            // handling.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds one 14 dp indicator dot with a 6 dp right margin; blue marks the selected page and
     * white the others, the same pair onPageSelected swaps.
     */
    private ImageView addDot(Boolean selected){
        ImageView ivDot = new ImageView(getApplicationContext());
        LinearLayout.LayoutParams lpd = new LinearLayout.LayoutParams(Helper.getInstance().dpToPx(14), Helper.getInstance().dpToPx(14));
        lpd.setMargins(0, 0, Helper.getInstance().dpToPx(6), 0);
        ivDot.setLayoutParams(lpd);
        if(!selected)
            ivDot.setImageResource(R.drawable.white_dot);
        else
            ivDot.setImageResource(R.drawable.blue_dot);
        return ivDot;
    }

    //check for internet connection
    private boolean isNetworkAvailable(){
        ConnectivityManager conMgr = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
        // True only when there is an active network that reports connected; with no active network
        // it returns false.
        if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isConnected()) {
            return true;
        }else{return false;}
    }

    /**
     * Link span that fixTextView installs: it draws links black without underline and catches
     * failures when a link is opened.
     */
    private static class DefensiveURLSpan extends URLSpan {


        public DefensiveURLSpan(String url) {
            super(url);
        }



        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(Color.BLACK);
        }

        @Override
        public void onClick(View widget) {
            // ActivityNotFoundException, thrown when no app can handle the link, and any other
            // exception are caught and printed, so tapping an unhandled link does not crash the
            // activity.
            try {
                Log.d(getClass().getSimpleName(), "Got here!");
                super.onClick(widget);
            } catch (ActivityNotFoundException anfe) {
                anfe.printStackTrace();
            } catch (Exception e){e.printStackTrace();}
        }
    }

    // Replaces the linkified spans with non-underlined, black spans that swallow click failures
    private void fixTextView(TextView tv) {
        // Starts from the plain text, dropping the spans of the earlier Linkify call on the view,
        // then linkifies again to find the same link ranges.
        Spannable spannable = new SpannableString(tv.getText().toString());
        Linkify.addLinks(spannable, Linkify.ALL);
        URLSpan[] spans = spannable.getSpans(0,spannable.length(),URLSpan.class);
        for(URLSpan span:spans){
            int start = spannable.getSpanStart(span);
            int end = spannable.getSpanEnd(span);
            spannable.removeSpan(span);
            // Each replacement keeps the original URL and the exact start and end, and is set with
            // flags 0.
            span = new DefensiveURLSpan(span.getURL());
            spannable.setSpan(span,start,end,0);
        }
        tv.setText(spannable);
    }

    /**
     * Animates a view's layout height between two pixel values, in proportion to the interpolated
     * time; the constructor takes the target height before the initial one.
     */
    public class ShowAnim extends Animation {
        View view;
        int targetHeight;
        int initialHeight;

        public ShowAnim(View view, int targetHeight, int initialHeight) {
            this.view = view;
            this.targetHeight = targetHeight;
            this.initialHeight = initialHeight;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // Example: initial 500, target 1500, interpolatedTime 0.4 gives 500 + 400 = 900 px;
            // requestLayout applies the new height on each frame.
            layoutParams.height = initialHeight + (int) ((targetHeight - initialHeight) * interpolatedTime); //to support decent animation, change new height as Y * (current offset)
            view.requestLayout();
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }

        /**
         * Tells the framework that this animation changes the view's size, not only how it is
         * drawn.
         */
        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }

}
