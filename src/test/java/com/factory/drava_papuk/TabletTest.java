/*
 * Runs the same flows on an extra-large landscape screen, where the tablet activities take over. A
 * place opens from a three-column grid into TabletLocationActivity, and that screen shows its
 * siblings in a list. Clicking a sibling rebinds the same screen, and the test checks that nothing
 * from the previous place stays behind. Routes are checked through the tablet adapter built
 * directly, and info entries open in info mode beside the info list.
 */
package com.factory.drava_papuk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.factory.drava_papuk.Activities.Home.HomeActivity;
import com.factory.drava_papuk.Activities.Info.InfoPagerActivity;
import com.factory.drava_papuk.ActivitiesTablet.Location.TableSingleLocationsAdapter;
import com.factory.drava_papuk.ActivitiesTablet.Location.TabletLocationActivity;
import com.factory.drava_papuk.ActivitiesTablet.Subcategory.TabletSubcategoryPagerActivity;
import com.factory.drava_papuk.Api.ApiSingleton;

import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * The xlarge-land qualifier selects tablet resources, and with them the tablet activities used
 * below.
 */
@Config(qualifiers = "xlarge-land")
public class TabletTest extends AppTestBase {

    /**
     * Reads the detail title, which changes in place whenever a sibling is chosen.
     */
    private static String title(android.app.Activity a) {
        return ((TextView) a.findViewById(R.id.textViewLocationTitle)).getText().toString();
    }

    @Test
    public void placesOpenInGridAndDetailBesideSiblings() throws Exception {
        HomeActivity home = startHome();
        tap(home.findViewById(R.id.buttons_holder), home.findViewById(R.id.tur_smjestaj), 0);
        TabletSubcategoryPagerActivity pager = follow(home);
        GridView grid = (GridView) ((ViewPager) pager.findViewById(R.id.viewPager)).getChildAt(0);
        // The accommodation grid has three columns and two places, starting with 107.
        assertEquals(3, grid.getNumColumns());
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(107, grid.getAdapter().getItemId(0));

        // A grid click starts TabletLocationActivity, and the test starts that intent itself.
        grid.performItemClick(grid.getChildAt(0), 0, 107);
        Intent intent = nextStarted(pager);
        assertEquals(TabletLocationActivity.class.getName(), intent.getComponent().getClassName());
        TabletLocationActivity detail = start(TabletLocationActivity.class, intent);
        assertEquals("Drava Star Hotel", title(detail));
        assertEquals(1, mapOf(detail, R.id.map).getMarkers().size());
        ListView siblings = detail.findViewById(R.id.lv_locations);
        // The sibling list holds both places of the same category, the one shown included.
        assertEquals(2, siblings.getAdapter().getCount());
        LinearLayout dots = detail.findViewById(R.id.slidesowIndicatorsLoc);
        LinearLayout services = detail.findViewById(R.id.linearLayoutLocationServicesWrapper);
        assertEquals(2, dots.getChildCount());
        assertEquals(5, services.getChildCount());
        // Choosing a sibling updates the open screen, its title and its single map marker, instead
        // of starting a new activity.
        siblings.performItemClick(siblings.getChildAt(1), 1, 108);
        assertEquals("Jelen Farm Stay", title(detail));
        assertEquals("Jelen Farm Stay", mapOf(detail, R.id.map).getMarkers().get(0).getTitle());
        // one photo and one service, no phone: exactly these, none of the hotel's left over
        RelativeLayout gallery = detail.findViewById(R.id.relativeLayoutLocationImages);
        assertEquals(1, gallery.getChildCount());
        // With one photo there are no indicator dots, and the gallery, dots and services are
        // refilled rather than added to.
        assertEquals(0, dots.getChildCount());
        assertEquals(1, services.getChildCount());
        View phone = detail.findViewById(R.id.linearLayoutLocationPhoneHolder);
        assertEquals(View.GONE, phone.getVisibility());
        // Switching back to 107 brings its phone, both dots and all five services back.
        siblings.performItemClick(siblings.getChildAt(0), 0, 107);
        assertEquals(View.VISIBLE, phone.getVisibility());
        assertEquals(1, gallery.getChildCount());
        assertEquals(2, dots.getChildCount());
        assertEquals(5, services.getChildCount());
        // directions lead to the place; a place without photos shares none
        detail.findViewById(R.id.buttonLocationFindLocation).performClick();
        assertEquals("http://maps.google.com/maps?daddr=45.831,17.387", nextStarted(detail).getDataString());
        // Clearing 108's images in the shared data, then choosing it again, lets the share check
        // see a place without photos.
        ApiSingleton.getInstance().getLocationById(108).getImages().clear();
        siblings.performItemClick(siblings.getChildAt(1), 1, 108);
        detail.findViewById(R.id.buttonLocationShareLocation).performClick();
        assertEquals("", nextStarted(detail).getStringExtra("imageId"));
    }

    @Test
    public void routesOpenInTabletPagerAndListInSiblingRows() throws Exception {
        HomeActivity home = startHome();
        tap(home.findViewById(R.id.buttons_holder), home.findViewById(R.id.tur_rute), 0);
        TabletSubcategoryPagerActivity routes = follow(home);
        // The adapter is built directly with 0 as its last argument, and setRoutes gives it
        // ApiSingleton's two routes.
        TableSingleLocationsAdapter adapter = new TableSingleLocationsAdapter(routes, routes.getLayoutInflater(), 0);
        adapter.setRoutes(ApiSingleton.getInstance().routesData);
        assertEquals(2, adapter.getCount());
        // getView with no view to recycle and no parent inflates a new row, whose title is the
        // first route's.
        View row = adapter.getView(0, null, null);
        assertEquals("Castles and tastes of the Drava", ((TextView) row.findViewById(R.id.location_title)).getText().toString());
    }

    @Test
    public void infoOpensInInfoModeBesideInfoList() throws Exception {
        HomeActivity home = startHome();
        tap(home.findViewById(R.id.buttons_holder), home.findViewById(R.id.tur_info), 0);
        InfoPagerActivity info = follow(home);
        ImageView header = info.findViewById(R.id.imageViewInfoPager);
        // The header image loads after the screen opens, so the test polls until it has a
        // drawable.
        waitFor(() -> header.getDrawable() != null);
        assertNotNull(header.getDrawable());
        ListView first = (ListView) ((ViewPager) info.findViewById(R.id.viewPagerInfo)).getChildAt(0);
        // the first row lies below the header image and the tab strip
        View strip = info.findViewById(R.id.horizontalScrollViewInfoPager);
        int[] stripAt = new int[2];
        int[] rowAt = new int[2];
        strip.getLocationInWindow(stripAt);
        first.getChildAt(0).getLocationInWindow(rowAt);
        // The first row's top must be at or below the bottom of the tab strip in window
        // coordinates, so the list does not overlap the header or the strip.
        assertTrue(rowAt[1] >= stripAt[1] + strip.getHeight());
        first.performItemClick(first.getChildAt(0), 0, 211);
        TabletLocationActivity detail = follow(info);
        assertEquals("Emergency services", title(detail));
        ListView infos = detail.findViewById(R.id.lv_locations);
        assertEquals(2, infos.getAdapter().getCount());
        // Choosing another entry in the info list retitles the same detail screen, just as places
        // do.
        infos.performItemClick(infos.getChildAt(1), 1, 212);
        assertEquals("Tourist office", title(detail));
    }
}
