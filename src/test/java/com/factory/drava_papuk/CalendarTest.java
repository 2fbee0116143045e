/*
 * Exercises the calendar screens against the test server's event data: the calendar page opened
 * from a home bubble, an event's detail with its add-to-calendar and share intents, a month-only
 * event without a place, and a parent event that lists and opens its sub-events. Each test runs
 * the home screen first, then opens the screen under test either directly by intent or by
 * following what the home screen started. The expected texts and ids come from the served data.
 */
package com.factory.drava_papuk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.CalendarContract;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.factory.drava_papuk.Activities.Calendar.CalendarPagerActivity;
import com.factory.drava_papuk.Activities.Calendar.CalendarSingleActivity;
import com.factory.drava_papuk.Activities.Home.HomeActivity;
import com.factory.drava_papuk.Activities.Routes.RouteActivity;
import com.factory.drava_papuk.Activities.Share.ShareActivity;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CalendarTest extends AppTestBase {

    /**
     * Starts the home screen before the event screen, so the home screen's start-up has run, and
     * returns the event screen for the given id.
     */
    static CalendarSingleActivity openEvent(int eventId) {
        startHome();
        return start(CalendarSingleActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CalendarSingleActivity.class).putExtra("eventId", eventId));
    }

    @Test
    public void calendarLoadsItsWebPage() throws Exception {
        HomeActivity home = startHome();
        // A release offset of 0 lifts the finger exactly where it pressed.
        tap(home.findViewById(R.id.buttons_holder), home.findViewById(R.id.tur_kalendar), 0);
        // follow starts whatever screen home asked for; the assignment fails with a cast error if
        // the bubble opened anything other than the calendar pager.
        CalendarPagerActivity calendar = follow(home);
        WebView web = calendar.findViewById(R.id.webView);
        // Robolectric records the URL the WebView was asked to load without fetching it, so this
        // checks the request only.
        assertEquals(calendar.getString(R.string.external_url_jankomir), shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void eventShowsDetailAndOffersCalendarAndShare() throws Exception {
        CalendarSingleActivity event = openEvent(402);
        // a range starting at 00:00 keeps only the dates
        assertEquals("12.09.2027 - 14.09.2027 - Velika", text(event, R.id.textViewCalendarDate));
        assertEquals("Papuk Days", text(event, R.id.textViewCalendarTitle));
        assertEquals("Trips, workshops and a local produce fair.", text(event, R.id.textViewCalendarDescription).trim());
        // A single marker shows that this event's place has coordinates, unlike event 403 below.
        assertEquals(1, mapOf(event, R.id.mapCalendar).getMarkers().size());

        event.findViewById(R.id.buttonCalendarAddToCalendar).performClick();
        Intent add = nextStarted(event);
        assertEquals(Intent.ACTION_EDIT, add.getAction());
        assertEquals("Papuk Days", add.getStringExtra(CalendarContract.Events.TITLE));
        Calendar begin = Calendar.getInstance();
        // The begin time is read back through a Calendar in the default time zone, so that its day
        // and month can be checked.
        begin.setTimeInMillis(add.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals(12, begin.get(Calendar.DAY_OF_MONTH));
        assertEquals(Calendar.SEPTEMBER, begin.get(Calendar.MONTH));
        // These are whole days by integer division of milliseconds: 12 to 14 September gives 2.
        long days = (add.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0) - begin.getTimeInMillis()) / 86400000L;
        assertEquals(2, days);
        // starts at 00:00: only the days are known; the entry happens once
        assertTrue(add.getBooleanExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, false));
        assertEquals("FREQ=YEARLY;COUNT=1", add.getStringExtra("rrule"));

        event.findViewById(R.id.buttonCalendarShare).performClick();
        Intent share = nextStarted(event);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("Papuk Days", share.getStringExtra("title"));
        // The image extra is the full photo URL, built on the photo path that pointAt set, so it
        // begins with this test server's base.
        assertEquals(base + "/cms/photo/papuk.png", share.getStringExtra("imageId"));
    }

    @Test
    public void monthOnlyEventWithoutPlaceHidesMap() {
        CalendarSingleActivity event = openEvent(403);
        // Day 00 in the data means a whole month, which shows as the month name and year. The map
        // holder is hidden because this event has no place.
        assertEquals("December 2027. - Virovitica", text(event, R.id.textViewCalendarDate));
        assertEquals(View.GONE, event.findViewById(R.id.relativeCalMapHolder).getVisibility());
    }

    @Test
    public void eventWithSubEventsListsAndOpensThem() throws Exception {
        startHome();
        // A parent event opens in RouteActivity with the eventId extra, not in the single-event
        // screen.
        RouteActivity parent = start(RouteActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RouteActivity.class).putExtra("eventId", 401));
        assertEquals("Summer on the Drava", text(parent, R.id.textViewRouteTitle));
        LinearLayout rows = parent.findViewById(R.id.linearRouteMain);
        assertEquals(2, rows.getChildCount());
        // Each row's second child holds its date text; the first row is a timed sub-event and the
        // second a month-only one.
        assertEquals("10.07.2027 10:00 - 10.07.2027 18:00 - Terezino Polje",
                ((TextView) ((LinearLayout) rows.getChildAt(0)).getChildAt(1)).getText().toString());
        assertEquals("August 2027. - Slatina", ((TextView) ((LinearLayout) rows.getChildAt(1)).getChildAt(1)).getText().toString());
        // The marker count matches the two listed rows.
        assertEquals(2, mapOf(parent, R.id.mapRoute).getMarkers().size());

        rows.getChildAt(0).performClick();
        Intent intent = nextStarted(parent);
        assertEquals(CalendarSingleActivity.class.getName(), intent.getComponent().getClassName());
        // The row passes the sub-event's own id, 411, not the parent's 401.
        assertEquals(411, intent.getIntExtra("eventId", 0));
        CalendarSingleActivity regatta = start(CalendarSingleActivity.class, intent);
        assertEquals("Drava Regatta", text(regatta, R.id.textViewCalendarTitle));
        // a start at 10:00 keeps its times
        regatta.findViewById(R.id.buttonCalendarAddToCalendar).performClick();
        assertFalse(nextStarted(regatta).getBooleanExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, true));
        // directions lead to the event
        regatta.findViewById(R.id.buttonCalendarShowOnMap).performClick();
        // Directions are a Google Maps daddr URL carrying the event's latitude and longitude.
        assertEquals("http://maps.google.com/maps?daddr=45.94,17.45", nextStarted(regatta).getDataString());
    }
}
