/*
 * Opens LocationActivity for single places and for one info entry, always after startHome has
 * filled ApiSingleton. It checks how each field is rendered, how many stars are checked, the
 * service icons and the map marker. It also covers expanding the map, directions with and without
 * a network, info mode, and opening a gallery photo full size. Stars and icons are compared by the
 * drawable resource they were created from, using Robolectric shadows.
 */
package com.factory.drava_papuk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.factory.drava_papuk.Activities.Image.SingleImageActivity;
import com.factory.drava_papuk.Activities.Location.LocationActivity;
import com.factory.drava_papuk.Api.ApiSingleton;
import com.factory.drava_papuk.Api.Helper;
import com.factory.drava_papuk.CustomViews.ParallaxScrollView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LocationTest extends AppTestBase {

    /**
     * Loads the home screen first so the place list is present, then starts the detail screen with
     * an int locId extra; RateShareTest reuses it.
     */
    static LocationActivity openPlace(int locId) {
        startHome();
        return start(LocationActivity.class, new Intent(RuntimeEnvironment.getApplication(), LocationActivity.class).putExtra("locId", locId));
    }

    /**
     * Returns the resource id that the ImageView's current drawable was built from, so the star
     * state is compared by resource rather than by pixels.
     */
    private static int starRes(android.app.Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void placeShowsAllItsFields() {
        LocationActivity place = openPlace(101);
        assertEquals("Pejačević Castle", text(place, R.id.textViewLocationTitle));
        assertEquals("Trg bana Jelačića 23\n33000 Virovitica", text(place, R.id.textViewLocationAddress));
        TextView phone = place.findViewById(R.id.textViewLocationPhone);
        // The phone number is turned into a tel: link span without spaces in the number.
        assertEquals("tel:+38533722127", ((Spanned) phone.getText()).getSpans(0, phone.length(), URLSpan.class)[0].getURL());
        assertEquals("mailto:muzej@virovitica.example", ((Spanned) ((TextView) place.findViewById(R.id.textViewLocationMail)).getText())
                .getSpans(0, 5, URLSpan.class)[0].getURL());
        // For the web field only the presence of one link span in its first five characters is
        // checked, not its target.
        assertEquals(1, ((Spanned) ((TextView) place.findViewById(R.id.textViewLocationWeb)).getText()).getSpans(0, 5, URLSpan.class).length);
        assertEquals("Classicist castle in the centre of Virovitica, today the town museum.", text(place, R.id.textViewLocationDescription).trim());
        assertEquals(3, ((LinearLayout) place.findViewById(R.id.slidesowIndicatorsLoc)).getChildCount());
        // rating 4: only the fifth star is unchecked
        assertEquals(R.drawable.star_checked, starRes(place, R.id.imageViewLocationStar4));
        assertEquals(R.drawable.star_unchecked, starRes(place, R.id.imageViewLocationStar5));
        LinearLayout services = place.findViewById(R.id.linearLayoutLocationServicesWrapper);
        assertEquals(2, services.getChildCount());
        // Service icons are ordered by the place's services, so the first child shows service2.
        assertEquals(R.drawable.service2, shadowOf(((ImageView) services.getChildAt(0)).getDrawable()).getCreatedFromResId());
        GoogleMap map = mapOf(place, R.id.map);
        assertEquals(1, map.getMarkers().size());
        Marker pin = map.getMarkers().get(0);
        // A tolerance of 1e-9 requires the marker to carry the place's coordinates unrounded.
        assertEquals(45.8319, pin.getPosition().latitude, 1e-9);
        assertEquals(17.3842, pin.getPosition().longitude, 1e-9);
    }

    @Test
    public void placeWithoutContactsHidesThemAndRatingThreeUnchecksTwoStars() {
        LocationActivity place = openPlace(107);
        assertEquals(View.VISIBLE, place.findViewById(R.id.linearLayoutLocationPhoneHolder).getVisibility());
        assertEquals(R.drawable.star_checked, starRes(place, R.id.imageViewLocationStar3));
        assertEquals(R.drawable.star_unchecked, starRes(place, R.id.imageViewLocationStar4));
        assertEquals(R.drawable.star_unchecked, starRes(place, R.id.imageViewLocationStar5));

        // The home screen is started again, and clearing the list returned by getImages empties
        // place 108's gallery for the activity started next.
        startHome();
        // a place without photos of its own hides the gallery
        ApiSingleton.getInstance().getLocationById(108).getImages().clear();
        place = start(LocationActivity.class, new Intent(RuntimeEnvironment.getApplication(), LocationActivity.class).putExtra("locId", 108));
        assertEquals(View.GONE, place.findViewById(R.id.linearLayoutLocationPhoneHolder).getVisibility());
        assertEquals(View.GONE, place.findViewById(R.id.linearLayoutLocationMailHolder).getVisibility());
        assertEquals(View.GONE, place.findViewById(R.id.linearLayoutLocationWebHolder).getVisibility());
        assertEquals(View.GONE, place.findViewById(R.id.relativeLayoutLocationImages).getVisibility());
        // and shares without a photo
        place.findViewById(R.id.buttonLocationShareLocation).performClick();
        // An empty imageId extra, not a missing one, marks a share without a photo.
        assertEquals("", nextStarted(place).getStringExtra("imageId"));
    }

    @Test
    public void expandedMapFillsThePageAndContractBringsItBack() {
        LocationActivity place = openPlace(101);
        ParallaxScrollView page = place.findViewById(R.id.scrollViewLocation);
        View holder = place.findViewById(R.id.linearMapHolder);
        place.findViewById(R.id.imageButtonMapExpand).performClick();
        // Running the main looper for two seconds lets the expand animation reach its end before
        // positions are measured.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        int[] pageAt = new int[2];
        int[] holderAt = new int[2];
        page.getLocationInWindow(pageAt);
        holder.getLocationInWindow(holderAt);
        // Once expanded, the map holder's top in the window matches the scroll view's top and its
        // height matches the page, and page scrolling is switched off.
        assertEquals(pageAt[1], holderAt[1]);
        assertEquals(page.getHeight(), holder.getHeight());
        assertFalse(page.isEnableScrolling());

        place.findViewById(R.id.imageButtonMapExpand).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Contracting restores the 250 dp height, converted by Helper's dpToPx, so the pixel value
        // follows the screen density.
        assertEquals(Helper.getInstance().dpToPx(250), holder.getHeight());
        assertTrue(page.isEnableScrolling());
    }

    @Test
    public void findYourWayNeedsNetworkThenOpensMaps() {
        LocationActivity place = openPlace(113);
        ConnectivityManager cm = (ConnectivityManager) place.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so that it can be restored after the offline check.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network counts as offline, and the button only shows a toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        place.findViewById(R.id.buttonLocationFindLocation).performClick();
        assertEquals("Internet access is required for this feature!", ShadowToast.getTextOfLatestToast());

        shadowOf(cm).setActiveNetworkInfo(online);
        place.findViewById(R.id.buttonLocationFindLocation).performClick();
        Intent maps = nextStarted(place);
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        // daddr carries place 113's latitude and longitude, joined by a comma.
        assertEquals("http://maps.google.com/maps?daddr=45.6885,17.7278", maps.getDataString());
    }

    @Test
    public void infoModeShowsInfoWithoutShareOrRate() {
        startHome();
        // The infoId extra is a long (212L) and no locId is passed, which puts the screen into
        // info mode.
        LocationActivity info = start(LocationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LocationActivity.class).putExtra("infoId", 212L));
        assertEquals("Tourist office", text(info, R.id.textViewLocationTitle));
        assertEquals("Trg Ljudevita Patačića 1, Virovitica, weekdays 8-16.", text(info, R.id.textViewLocationDescription).trim());
        LinearLayout buttons = info.findViewById(R.id.linearLocationBottomButtonsHolder);
        // Only one button is left in the bottom holder, since share and rate are not offered for
        // info entries.
        assertEquals(1, buttons.getChildCount());
        assertEquals(1, mapOf(info, R.id.map).getMarkers().size());
    }

    @Test
    public void galleryPhotoOpensFullSize() throws Exception {
        LocationActivity place = openPlace(102);
        RelativeLayout gallery = place.findViewById(R.id.relativeLayoutLocationImages);
        ViewPager pager = (ViewPager) gallery.getChildAt(0);
        pager.getChildAt(0).performClick();
        // The intent is taken from the application's shadow rather than from the activity's.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SingleImageActivity.class.getName(), intent.getComponent().getClassName());
        // The img extra is the full photo URL on the server at base.
        assertEquals(base + "/cms/photo/papuk.png", intent.getStringExtra("img"));
        SingleImageActivity photo = start(SingleImageActivity.class, intent);
        assertEquals("Papuk Nature Park", photo.getTitle().toString());
        ImageView image = photo.findViewById(R.id.imageViewSingle);
        // The bitmap is loaded over the network, so the test polls until a BitmapDrawable is
        // present.
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        // the 320 px placeholder the server holds for papuk.png
        assertEquals(320, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }
}
