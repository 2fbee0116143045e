package com.factory.drava_papuk;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.factory.drava_papuk.Activities.Home.HomeActivity;
import com.factory.drava_papuk.Activities.Location.RateLocationActivity;
import com.factory.drava_papuk.Api.ApiSingleton;
import com.factory.drava_papuk.DataModel.DataProvider;
import com.factory.drava_papuk.DataModel.OneEvent;
import com.factory.drava_papuk.DataModel.OneInfo;
import com.factory.drava_papuk.DataModel.OneLocation;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import cms.CmsServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the replacement server once, points the app's URL settings at it before each test, grants
 * what a device grants at install, and starts screens as Android would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static CmsServer server;
    protected static String base;

    @Before
    public void pointAppAtServer() throws Exception {
        if (server == null) {
            server = new CmsServer(0, new File("src/main/assets"), new File("stubs/server/data"));
            base = "http://127.0.0.1:" + server.port();
        }
        pointAt(base);
        // each test is a new app process: the image loader is set up anew by the app's start
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        setLocationOn(app, true);
    }

    protected static void pointAt(String root) {
        ApiSingleton.API_ROOT_URL_V2_BASE = root + "/cms";
        ApiSingleton.API_V2_ROOT_URL = root + "/cms/api_v2";
        DataProvider.RATES_URL = root + "/api/v1/rates/daily";
        RateLocationActivity.RATE_URL = root + "/cms/api_v2/set-rate";
        OneLocation.PHOTO_URL = root + "/cms/photo/";
        OneEvent.PHOTO_URL = root + "/cms/photo/";
        OneInfo.PHOTO_URL = root + "/cms/photo/";
    }

    protected static void setLocationOn(android.content.Context context, boolean on) {
        LocationManager lm = (LocationManager) context.getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for work that crosses a background thread. */
    protected static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
    }

    protected static HomeActivity startHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        return home;
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller.get();
    }

    protected static String text(Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    /** The next screen the given one started, or null. */
    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Starts the screen that the given one asked for, as Android would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from) throws ClassNotFoundException {
        Intent intent = nextStarted(from);
        return start((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** A finger tap on a home bubble: DOWN on the holder over the bubble, then UP at releaseOffset px. */
    protected static void tap(View holder, View bubble, float releaseOffset) {
        float x = bubble.getLeft() + bubble.getWidth() / 2f;
        float y = bubble.getTop() + bubble.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        holder.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        holder.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x + releaseOffset, y, 0));
    }

    /** The map a screen's map fragment hands out. */
    protected static GoogleMap mapOf(FragmentActivity activity, int fragmentId) {
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(fragmentId)).getMapAsync(m -> map[0] = m);
        idle();
        return map[0];
    }
}
