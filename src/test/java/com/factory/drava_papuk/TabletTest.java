package com.factory.drava_papuk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.factory.drava_papuk.Activities.Home.HomeActivity;
import com.factory.drava_papuk.Activities.Info.InfoPagerActivity;
import com.factory.drava_papuk.ActivitiesTablet.Location.TabletLocationActivity;
import com.factory.drava_papuk.ActivitiesTablet.Subcategory.TabletSubcategoryPagerActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

@Config(qualifiers = "xlarge-land")
public class TabletTest extends AppTestBase {

    private static String title(android.app.Activity a) {
        return ((TextView) a.findViewById(R.id.textViewLocationTitle)).getText().toString();
    }

    @Test
    public void placesOpenInGridAndDetailBesideSiblings() throws Exception {
        HomeActivity home = startHome();
        tap(home.findViewById(R.id.buttons_holder), home.findViewById(R.id.tur_smjestaj), 0);
        TabletSubcategoryPagerActivity pager = follow(home);
        GridView grid = (GridView) ((ViewPager) pager.findViewById(R.id.viewPager)).getChildAt(0);
        assertEquals(3, grid.getNumColumns());
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(107, grid.getAdapter().getItemId(0));

        grid.performItemClick(grid.getChildAt(0), 0, 107);
        Intent intent = nextStarted(pager);
        assertEquals(TabletLocationActivity.class.getName(), intent.getComponent().getClassName());
        TabletLocationActivity detail = start(TabletLocationActivity.class, intent);
        assertEquals("Drava Star Hotel", title(detail));
        assertEquals(1, mapOf(detail, R.id.map).getMarkers().size());
        ListView siblings = detail.findViewById(R.id.lv_locations);
        assertEquals(2, siblings.getAdapter().getCount());
        siblings.performItemClick(siblings.getChildAt(1), 1, 108);
        assertEquals("Jelen Farm Stay", title(detail));
        assertEquals("Jelen Farm Stay", mapOf(detail, R.id.map).getMarkers().get(0).getTitle());
    }

    @Test
    public void infoOpensInInfoModeBesideInfoList() throws Exception {
        HomeActivity home = startHome();
        tap(home.findViewById(R.id.buttons_holder), home.findViewById(R.id.tur_info), 0);
        InfoPagerActivity info = follow(home);
        ImageView header = info.findViewById(R.id.imageViewInfoPager);
        waitFor(() -> header.getDrawable() != null);
        assertNotNull(header.getDrawable());
        ListView first = (ListView) ((ViewPager) info.findViewById(R.id.viewPagerInfo)).getChildAt(0);
        first.performItemClick(first.getChildAt(0), 0, 211);
        TabletLocationActivity detail = follow(info);
        assertEquals("Emergency services", title(detail));
        ListView infos = detail.findViewById(R.id.lv_locations);
        assertEquals(2, infos.getAdapter().getCount());
        infos.performItemClick(infos.getChildAt(1), 1, 212);
        assertEquals("Tourist office", title(detail));
    }
}
