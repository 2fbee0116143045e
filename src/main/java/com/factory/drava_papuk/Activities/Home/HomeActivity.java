/*
 * Shows the home screen of category bubbles and opens the screen that matches a tapped bubble. A
 * tap is handled in two steps: ButtonTouchListener on each bubble stores the pressed view through
 * onHomeButtonClickSaveView on touch down, and ButtonsHolderTouchListener on the enclosing holder
 * later calls onHomeButtonClick, which reads that stored view. On phones the holder also slides
 * sideways by dragging and by gyroscope readings, both clamped to x between -185 and 125. Flag
 * images switch the language by restarting the activity, and attachBaseContext applies the
 * language before the layout is inflated.
 */
package com.factory.drava_papuk.Activities.Home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.crashlytics.android.Crashlytics;
import com.factory.drava_papuk.Activities.Calendar.CalendarPagerActivity;
import com.factory.drava_papuk.Activities.Currency.CurrencyActivity;
import com.factory.drava_papuk.Activities.Info.InfoPagerActivity;
import com.factory.drava_papuk.Activities.Map.MapActivity;
import com.factory.drava_papuk.Activities.Subcategory.SubcategoryPagerActivity;
import com.factory.drava_papuk.ActivitiesTablet.Subcategory.TabletSubcategoryPagerActivity;
import com.factory.drava_papuk.Api.ApiSingleton;
import com.factory.drava_papuk.Api.Helper;
import com.factory.drava_papuk.DataModel.DataProvider;
import com.factory.drava_papuk.R;
import com.factory.drava_papuk.location.LocationHelper;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.Locale;

public class HomeActivity extends Activity implements SensorEventListener, View.OnClickListener, OnHomeButtonClickListener {

    private RelativeLayout tur_stoposjetiti;
    private RelativeLayout tur_info;
    private RelativeLayout tur_valute;

    private RelativeLayout tur_smjestaj;
    private RelativeLayout tur_aktivnosti;
    private RelativeLayout tur_zabava;

    private RelativeLayout tur_restorani;
    private RelativeLayout tur_kalendar;
    private RelativeLayout tur_rute;
    private RelativeLayout tur_karta;

    /**
     * Written on every touch down by onHomeButtonClickSaveView and read by onHomeButtonClick; a
     * null or unmatched value makes the click do nothing.
     */
    private View clickedButton;

    private SensorManager sensorManager;
    private Sensor gyroscope;

    /**
     * True only for the xlarge screen size bucket; it stops both drag and gyroscope motion of the
     * holder.
     */
    private boolean isTablet = false;
    /**
     * Guards setSubviewRotation so the original x positions are captured only on its first call.
     */
    private boolean didPickOriginals;
    private RelativeLayout buttons_holder;

    private float xpos;
    /**
     * The top and middle sets each hold two bubbles whose starting x values are captured into the
     * matching position lists, index for index.
     */
    private ArrayList<RelativeLayout> topViewsSet;
    private ArrayList<RelativeLayout> middleViewsSet;

    private ArrayList<Position> topSetOriginalsPositions;
    private ArrayList<Position> middleSetOriginalsPositions;

    private ImageView button_hr;
    private ImageView button_gb;
    private ImageView button_de;
    private ImageView button_hu;

    private static int REQUEST_PERMISSION_LOCATION = 10001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Fabric.with(this, new Crashlytics());

        // Runs before setContentView so the layout is inflated with resources in the saved
        // language.
        setLanguage();

        // requestFeature must come before setContentView, otherwise the platform throws.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_home);

        if(getSizeName(getApplicationContext()).equals("xlarge")){
            isTablet = true;
        }
        // Shared through Helper because onHomeButtonClick reads the tablet flag from there, not
        // from the field.
        Helper.getInstance().setTablet(this.isTablet);

        this.xpos = 0.0f;

        this.topViewsSet = new ArrayList<>();
        this.middleViewsSet = new ArrayList<>();

        this.topSetOriginalsPositions = new ArrayList<>();
        this.middleSetOriginalsPositions = new ArrayList<>();

        tur_stoposjetiti = (RelativeLayout)findViewById(R.id.tur_stoposjetiti);
        tur_info = (RelativeLayout)findViewById(R.id.tur_info);
        tur_valute = (RelativeLayout)findViewById(R.id.tur_valute);

        tur_smjestaj = (RelativeLayout)findViewById(R.id.tur_smjestaj);
        tur_aktivnosti = (RelativeLayout)findViewById(R.id.tur_aktivnosti);
        tur_zabava = (RelativeLayout)findViewById(R.id.tur_zabava);

        tur_restorani = (RelativeLayout)findViewById(R.id.tur_restorani);
        tur_kalendar = (RelativeLayout)findViewById(R.id.tur_kalendar);
        tur_rute = (RelativeLayout)findViewById(R.id.tur_rute);
        tur_karta = (RelativeLayout)findViewById(R.id.tur_karta);

        // Register for home button click
        final ButtonTouchListener buttonTouchListener = new ButtonTouchListener();
        buttonTouchListener.addOnHomeButtonClickListener(this);

        // One shared listener instance serves all ten bubbles and only reports which view was
        // pressed back to this activity.
        this.tur_stoposjetiti.setOnTouchListener(buttonTouchListener);
        this.tur_info.setOnTouchListener(buttonTouchListener);
        this.tur_valute.setOnTouchListener(buttonTouchListener);

        this.tur_smjestaj.setOnTouchListener(buttonTouchListener);
        this.tur_aktivnosti.setOnTouchListener(buttonTouchListener);
        this.tur_zabava.setOnTouchListener(buttonTouchListener);

        this.tur_restorani.setOnTouchListener(buttonTouchListener);
        this.tur_kalendar.setOnTouchListener(buttonTouchListener);
        this.tur_rute.setOnTouchListener(buttonTouchListener);
        this.tur_karta.setOnTouchListener(buttonTouchListener);


        // Only these four bubbles are tracked for the setSubviewRotation offsets.
        this.topViewsSet.add(this.tur_stoposjetiti);
        this.topViewsSet.add(this.tur_rute);

        this.middleViewsSet.add(this.tur_aktivnosti);
        this.middleViewsSet.add(this.tur_kalendar);

        final ButtonsHolderTouchListener buttonsHolderTouchListener = new ButtonsHolderTouchListener();
        // The holder listener supplies the second step of a click, onHomeButtonClick, after a
        // short tap; it is told about tablets so dragging is switched off there.
        buttonsHolderTouchListener.registerForButtonClickEvent(this);
        buttonsHolderTouchListener.setTablet(this.isTablet);

        buttons_holder = (RelativeLayout) findViewById(R.id.buttons_holder);
        buttons_holder.setOnTouchListener(buttonsHolderTouchListener);

        this.didPickOriginals = false;

        // Both singletons are configured with the application context before initData is called.
        DataProvider.getInstance().config(getApplicationContext());
        ApiSingleton.getInstance().config(getApplicationContext());
        ApiSingleton.getInstance().initData();
        Helper.getInstance().setDensity(getApplicationContext().getResources().getDisplayMetrics().density);
        Helper.getInstance().setMonths(getResources());
        // Bubbles animate only after the layout and its holder are in place, since the animation
        // walks the holder's children.
        animateBubbles();
        setLanguageListeners();

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // The gyroscope is only looked up here, and listening starts in onResume; getDefaultSensor
        // returns null when the device has none.
        gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
    }

    /**
     * Maps the saved language code to Helper's number (hr 1, en 2, de 3, hu 4) and applies it as
     * the default locale. With nothing saved the code is en, so a stored de gives setLang(3) and a
     * de locale. Any other code leaves Helper's language unchanged.
     */
    private void setLanguage(){
        SharedPreferences prefs = getSharedPreferences("selectedLanguage", Context.MODE_PRIVATE);
        String language = prefs.getString("language", "en");
        if(language.equals("hr"))
            Helper.getInstance().setLang(1);
        else if(language.equals("en"))
            Helper.getInstance().setLang(2);
        else if(language.equals("de"))
            Helper.getInstance().setLang(3);
        else if(language.equals("hu"))
            Helper.getInstance().setLang(4);
        // An empty code matches none of the branches above, so this sets Helper to 1.
        if(language.equals("")){
            Helper.getInstance().setLang(1);
        }
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getApplicationContext().getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Back from the location settings: the map opens once location is on.
        if(requestCode == LocationHelper.REQUEST_LOCATION_SETTINGS && resultCode == RESULT_CANCELED && LocationHelper.isLocationEnabled(this)){
            // Replays both click steps with tur_karta, so onHomeButtonClick takes the map branch
            // and finds location on.
            onHomeButtonClickSaveView(tur_karta);
            onHomeButtonClick();
        }
    }

    /**
     * Each flag image reports to onClick, which compares the view against these fields.
     */
    private void setLanguageListeners() {
        this.button_hr = (ImageView) findViewById(R.id.cro_image);
        this.button_gb = (ImageView) findViewById(R.id.gb_image);
        this.button_de = (ImageView) findViewById(R.id.de_image);
        this.button_hu = (ImageView) findViewById(R.id.hu_image);

        button_hr.setOnClickListener(this);
        button_gb.setOnClickListener(this);
        button_de.setOnClickListener(this);
        button_hu.setOnClickListener(this);
    }

    /**
     * Gives every child of the holder its own animation instance so each can have its own start
     * offset. Math.random in [0,1) makes delays from 30 to 1500 ms, cast down to whole
     * milliseconds, and each runs a 2000 ms elastic ease.
     */
    private void animateBubbles() {
        int count = buttons_holder.getChildCount();
        for(int i = 0; i < count; i++)
        {
            View bubble = buttons_holder.getChildAt(i);

            long delay = (long) (30 + (Math.random() * 1471));

            Animation animation = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.bubble_animation);
            animation.setInterpolator(new CustomEasingInterpolator(CustomEasingInterpolator.easeOutElastic));
            animation.setDuration(2000);
            animation.setStartOffset(delay);
            bubble.startAnimation(animation);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // values[1] is the angular speed around the device's y axis in radians per second.
        if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
            changeButtonsPosition(event.values[1]);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {}

    /**
     * Appends each view's current x to the top list for layer 0 and to the middle list for any
     * other layer.
     */
    private void pickUpOriginals(ArrayList<RelativeLayout> viewsSet, int layer){
        for(RelativeLayout relativeLayout : viewsSet){
            if(layer == 0)
                topSetOriginalsPositions.add(new Position(relativeLayout.getX()));
            else
                middleSetOriginalsPositions.add(new Position(relativeLayout.getX()));
        }
        this.didPickOriginals = true;
    }

    /**
     * Nudges the holder by twice the rotation rate from its current x, clamped to the same limits
     * as dragging, -185 and 125. At x 100, a reading of 20 gives 140, which is stored as 125; a
     * reading of exactly 0 leaves the holder unchanged.
     */
    private void changeButtonsPosition(float vals){
        if(this.isTablet){
            return;
        }
        if(vals == 0){
            return;
        }

        xpos = this.buttons_holder.getX() + vals * 2;

        if(xpos > 125.0f){
            xpos = 125.0f;
        } else if(xpos < -185.0f){
            xpos = -185.0f;
        }

        this.buttons_holder.setX(xpos);
    }

    /**
     * Places each view at its captured x plus offset divided by damp, so an original of 40 with
     * offset 30 and damp 3 gives 50; originals must have an entry for every index of viewsSet.
     */
    private void setSubviewRotation(ArrayList<RelativeLayout> viewsSet, float damp, float offset, ArrayList<Position> originals){
        if(!this.didPickOriginals){
            pickUpOriginals(topViewsSet, 0);
            pickUpOriginals(middleViewsSet, 1);
            this.didPickOriginals = true;
        }

        int viewsSetSize = viewsSet.size();

        for(int i = 0; i < viewsSetSize; i++){
            viewsSet.get(i).setX(originals.get(i).posX + (offset / damp));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Listening stops while paused and restarts in onResume, pairing each registration with
        // one removal.
        removeSensorListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        addSensorListeners();
    }

    private void removeSensorListeners(){
        sensorManager.unregisterListener(this);
    }

    private void addSensorListeners(){
        // SENSOR_DELAY_FASTEST delivers readings as often as the hardware allows, and every
        // reading moves the holder.
        sensorManager.registerListener(this, gyroscope , SensorManager.SENSOR_DELAY_FASTEST);
    }

    @Override
    public void onClick(View v) {
        if(v == this.button_hr){
            chaneLanguage("hr");
        } else if(v == this.button_de){
            chaneLanguage("de");
        } else if(v == this.button_gb){
            chaneLanguage("en");
        } else if(v == this.button_hu){
            chaneLanguage("hu");
        }
    }

    @Override
    public void onHomeButtonClickSaveView(View clickedButton){
        this.clickedButton = clickedButton;
    }

    @Override
    public void onHomeButtonClick(){
        System.out.println("onHomeButtonClick");
        Intent activityIntent = null;

        if(clickedButton == tur_stoposjetiti){
            if(Helper.getInstance().getIsTablet()){
                activityIntent = new Intent(getApplicationContext(), TabletSubcategoryPagerActivity.class);
                activityIntent.putExtra("subtypeCategory", 100);
            } else {
                activityIntent = new Intent(getApplicationContext(), SubcategoryPagerActivity.class);
                activityIntent.putExtra("subtypeCategory", 100);
            }
        } else if(clickedButton == tur_smjestaj){
            if(Helper.getInstance().getIsTablet()){
                activityIntent = new Intent(getApplicationContext(), TabletSubcategoryPagerActivity.class);
                activityIntent.putExtra("subtypeCategory", 3);
            } else {
                activityIntent = new Intent(getApplicationContext(), SubcategoryPagerActivity.class);
                activityIntent.putExtra("subtypeCategory", 3);
            }
        } else if(clickedButton == tur_aktivnosti){
            if(Helper.getInstance().getIsTablet()){
                activityIntent = new Intent(getApplicationContext(), TabletSubcategoryPagerActivity.class);
                activityIntent.putExtra("subtypeCategory", 101);
            } else {
                activityIntent = new Intent(getApplicationContext(), SubcategoryPagerActivity.class);
                activityIntent.putExtra("subtypeCategory", 101);
            }
        } else if(clickedButton == tur_zabava){
            if(Helper.getInstance().getIsTablet()){
                activityIntent = new Intent(getApplicationContext(), TabletSubcategoryPagerActivity.class);
                activityIntent.putExtra("subtypeCategory", 11);
            } else {
                activityIntent = new Intent(getApplicationContext(), SubcategoryPagerActivity.class);
                activityIntent.putExtra("subtypeCategory", 11);
            }
        } else if(clickedButton == tur_restorani){
            if(Helper.getInstance().getIsTablet()){
                activityIntent = new Intent(getApplicationContext(), TabletSubcategoryPagerActivity.class);
                activityIntent.putExtra("subtypeCategory", 2);
            } else {
                activityIntent = new Intent(getApplicationContext(), SubcategoryPagerActivity.class);
                activityIntent.putExtra("subtypeCategory", 2);
            }
        } else if(clickedButton == tur_rute){
            if(Helper.getInstance().getIsTablet()){
                activityIntent = new Intent(getApplicationContext(), TabletSubcategoryPagerActivity.class);
                activityIntent.putExtra("subtypeCategory", 1);
            } else {
                activityIntent = new Intent(getApplicationContext(), SubcategoryPagerActivity.class);
                activityIntent.putExtra("subtypeCategory", 1);
            }
        } else if(clickedButton == tur_kalendar){
            activityIntent = new Intent(getApplicationContext(), CalendarPagerActivity.class);
        } else if(clickedButton == tur_info){
            activityIntent = new Intent(getApplicationContext(), InfoPagerActivity.class);
        } else if(clickedButton == tur_valute){
            activityIntent = new Intent(getApplicationContext(), CurrencyActivity.class);
        } else if(clickedButton == tur_karta){
            // When location is off, the permission request replaces navigation; onActivityResult
            // opens the map when the user comes back with location on.
            if(LocationHelper.isLocationEnabled(this))
                activityIntent = new Intent(getApplicationContext(), MapActivity.class);
            else {
                LocationHelper.requestPermission(this);
            }
        }

        // A null intent, from no saved view or from the location request, starts nothing.
        if(activityIntent != null)
            startActivity(activityIntent);

    }

    /**
     * Applies the new locale to the application resources and to ApiSingleton, then starts a fresh
     * HomeActivity and finishes this one, so the new instance is built under the chosen language.
     */
    private void chaneLanguage(String lang_acr) {
        System.out.println("chaneLanguage " + lang_acr);

        Locale locale = new Locale(lang_acr);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        config.setLayoutDirection(locale);

        getApplicationContext().getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        ApiSingleton.getInstance().changeLanguage(lang_acr);
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context before onCreate runs, so every resource lookup of this activity
        // uses the language ApiSingleton returns.
        super.attachBaseContext(applyConfiguration(newBase));
    }

    /**
     * Copies the context's current configuration and sets its locale and layout direction to
     * ApiSingleton's language, leaving other settings as they were.
     */
    private Configuration applyConfigurationChange(Context context){
        String lang = ApiSingleton.getInstance().getLanguage(context);
        Locale new_locale = new Locale(lang);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(new_locale);
        configuration.setLayoutDirection(new_locale);
        return configuration;
    }

    /**
     * Updates the given resources in place and also returns a context built on the new
     * configuration; with no resources the context passes through unchanged.
     */
    private Context applyConfiguration(Context context){
        Resources resources = context.getResources();
        if (resources != null) {
            Configuration configuration = applyConfigurationChange(context);
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            return context.createConfigurationContext(configuration);
        }
        return context;
    }

    private static String getSizeName(Context context) {
        int screenLayout = context.getResources().getConfiguration().screenLayout;
        // Masking keeps only the screen size bits.
        screenLayout &= Configuration.SCREENLAYOUT_SIZE_MASK;
        // Only xlarge counts as a tablet in onCreate; every other bucket, including undefined, is
        // treated as a phone.
        switch (screenLayout) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                return "small";
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                return "normal";
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                return "large";
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                return "xlarge";
            default:
                return "undefined";
        }
    }
}
