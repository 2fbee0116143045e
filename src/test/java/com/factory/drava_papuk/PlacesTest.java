/*
 * Opens the list screens behind the home bubbles and checks which ids each pager page lists, how
 * tabs switch pages, and that a tapped row opens the right screen. It also checks a route's detail
 * screen: its title, duration, location rows, markers, camera centre and the map expand icon. The
 * helpers read row ids through the adapter, and find a page by its left edge instead of by child
 * order.
 */
package com.factory.drava_papuk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.factory.drava_papuk.Activities.Home.HomeActivity;
import com.factory.drava_papuk.Activities.Location.LocationActivity;
import com.factory.drava_papuk.Activities.Routes.RouteActivity;
import com.factory.drava_papuk.Activities.Subcategory.SubcategoryOneItem;
import com.factory.drava_papuk.Activities.Subcategory.SubcategoryPagerActivity;
import com.factory.drava_papuk.DataModel.OneLocation;
import com.google.android.gms.maps.GoogleMap;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class PlacesTest extends AppTestBase {

    /**
     * Goes through the adapter, not the laid-out children, so rows below the visible area are
     * counted too.
     */
    private static List<Integer> ids(ListView list) {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ids.add((int) list.getAdapter().getItemId(i));
        }
        return ids;
    }

    /**
     * A ViewPager's child order need not follow page order, so the page is found by position: with
     * a pager 480 px wide, page 1 is the child whose left edge is at 480. If no laid-out child is
     * there, an AssertionError is thrown.
     */
    private static ListView page(ViewPager pager, int index) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == index * pager.getWidth()) {
                return (ListView) pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page " + index);
    }

    /**
     * T is inferred from the assignment, and follow returns the screen the tapped bubble started,
     * cast to that type.
     */
    private static <T extends android.app.Activity> T openBubble(int bubble) throws Exception {
        HomeActivity home = startHome();
        tap(home.findViewById(R.id.buttons_holder), home.findViewById(bubble), 0);
        return follow(home);
    }

    @Test
    public void whatToVisitHasTwoTabsAndPagesBySubtype() throws Exception {
        SubcategoryPagerActivity screen = openBubble(R.id.tur_stoposjetiti);
        LinearLayout tabs = screen.findViewById(R.id.linearInfoPagerButtonsHolder);
        assertEquals(2, tabs.getChildCount());
        ViewPager pager = screen.findViewById(R.id.viewPager);
        // The first tab's page lists only the places of its subtype, 101 and 102, and the second
        // tab lists 103 and 104.
        assertEquals(List.of(101, 102), ids(page(pager, 0)));
        tabs.getChildAt(1).performClick();
        idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(List.of(103, 104), ids(page(pager, 1)));
    }

    @Test
    public void singleCategoryHidesTabsAndRowOpensPlace() throws Exception {
        SubcategoryPagerActivity screen = openBubble(R.id.tur_restorani);
        // When the bubble has only one category the tab strip is gone, and page 0 holds every
        // restaurant.
        assertEquals(View.GONE, screen.findViewById(R.id.navigation).getVisibility());
        ListView list = page(screen.findViewById(R.id.viewPager), 0);
        assertEquals(List.of(105, 106), ids(list));
        SubcategoryOneItem row = (SubcategoryOneItem) list.getChildAt(0);
        assertEquals("Kod Drave Restaurant", ((TextView) row.findViewById(R.id.location_title)).getText().toString());
        // The id passed, 105, reaches LocationActivity as the int extra locId.
        list.performItemClick(row, 0, 105);
        Intent intent = nextStarted(screen);
        assertEquals(LocationActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(105, intent.getIntExtra("locId", 0));

        // a place without a town, bound to this row, shows no address rather than the last one
        row.setLocationItem(new OneLocation(new JSONObject("{\"id\":\"199\",\"meta\":{\"basic\":{\"address\":\"Obala bb\",\"city\":\"\"}}}")));
        assertEquals("", ((TextView) row.findViewById(R.id.location_address)).getText().toString());
    }

    @Test
    public void routeShowsItsLocationsAndOpensThem() throws Exception {
        SubcategoryPagerActivity routes = openBubble(R.id.tur_rute);
        ListView list = page(routes.findViewById(R.id.viewPager), 0);
        assertEquals(List.of(301, 302), ids(list));
        list.performItemClick(list.getChildAt(0), 0, 301);
        RouteActivity route = follow(routes);
        assertEquals("Castles and tastes of the Drava", ((TextView) route.findViewById(R.id.textViewRouteTitle)).getText().toString());
        // The duration line is expected with its Croatian label and an hour unit.
        assertEquals("Trajanje: 3 h", ((TextView) route.findViewById(R.id.textViewRouteDuration)).getText().toString());
        LinearLayout rows = route.findViewById(R.id.linearRouteMain);
        // One row each for the route's three places, 101, 105 and 107, matching the three markers.
        assertEquals(3, rows.getChildCount());
        GoogleMap map = mapOf(route, R.id.mapRoute);
        assertEquals(3, map.getMarkers().size());
        // the centre of the box around 101, 105 and 107
        assertEquals((45.8310 + 45.8401) / 2, map.getCameraPosition().target.latitude, 1e-6);
        assertEquals((17.3842 + 17.3950) / 2, map.getCameraPosition().target.longitude, 1e-6);

        // Row 1 is the route's second place, 105, so rows follow route order.
        rows.getChildAt(1).performClick();
        Intent intent = nextStarted(route);
        assertEquals(LocationActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(105, intent.getIntExtra("locId", 0));

        ImageButton expand = route.findViewById(R.id.imageButtonMapExpand);
        expand.performClick();
        // Each click on expand swaps the icon, zatvori while the map is expanded and otvori once
        // it is back.
        assertEquals(R.drawable.zatvori, shadowOf(expand.getDrawable()).getCreatedFromResId());
        expand.performClick();
        assertEquals(R.drawable.otvori, shadowOf(expand.getDrawable()).getCreatedFromResId());
    }
}
