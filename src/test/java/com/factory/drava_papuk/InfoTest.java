/*
 * Opens the info bubble and walks the info pager, which has one tab and one page per info group.
 * Switching tabs changes the pager's current item and the list that Helper reports as last shown.
 * Clicking a child row starts LocationActivity with that entry's infoId, and the test then starts
 * that intent to read the title.
 */
package com.factory.drava_papuk;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.factory.drava_papuk.Activities.Home.HomeActivity;
import com.factory.drava_papuk.Activities.Info.InfoPagerActivity;
import com.factory.drava_papuk.Activities.Location.LocationActivity;
import com.factory.drava_papuk.Api.Helper;

import org.junit.Test;

public class InfoTest extends AppTestBase {

    @Test
    public void infoPagesListChildrenAndOpenThem() throws Exception {
        HomeActivity home = startHome();
        tap(home.findViewById(R.id.buttons_holder), home.findViewById(R.id.tur_info), 0);
        InfoPagerActivity info = follow(home);
        LinearLayout tabs = info.findViewById(R.id.linearInfoPagerButtonsHolder);
        ViewPager pager = info.findViewById(R.id.viewPagerInfo);
        assertEquals(2, tabs.getChildCount());
        assertEquals(2, pager.getAdapter().getCount());
        // The first page is read as the pager's first child, so the page must already be laid out
        // when this runs.
        ListView first = (ListView) pager.getChildAt(0);
        assertEquals("Emergency services", titleOf(first, 0));
        assertEquals("Tourist office", titleOf(first, 1));
        // Helper's last info list follows the page on screen, and here it starts with entry 211,
        // the first row shown.
        assertEquals(211, Helper.getInstance().getLastInfoList().get(0).getInfoId().intValue());

        tabs.getChildAt(1).performClick();
        // idle lets the tab click's page change finish before the current item and Helper's list
        // are read.
        idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(221, Helper.getInstance().getLastInfoList().get(0).getInfoId().intValue());
        ListView second = (ListView) pager.getChildAt(1);
        assertEquals("By bus", titleOf(second, 0));
        assertEquals("By train", titleOf(second, 1));

        // The item id passed, 222, is the adapter's id for row 1 and reaches the intent as the
        // long extra infoId.
        second.performItemClick(second.getChildAt(1), 1, second.getAdapter().getItemId(1));
        Intent intent = nextStarted(info);
        assertEquals(LocationActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(222L, intent.getLongExtra("infoId", 0));
        LocationActivity detail = start(LocationActivity.class, intent);
        assertEquals("By train", ((TextView) detail.findViewById(R.id.textViewLocationTitle)).getText().toString());
    }

    /**
     * Reads the title of a row that is on screen; a row that is not laid out would make getChildAt
     * return null and the call throw.
     */
    private static String titleOf(ListView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.textViewInfoItemTitle)).getText().toString();
    }
}
