/*
 * Shows a calendar screen whose visible content is a WebView loaded from a string resource,
 * paused, resumed and destroyed together with the activity. Helpers build twelve month labels
 * starting at the current month and turn them into a row of tab buttons. A page listener keeps the
 * button highlight and the horizontal scroll in step with a ViewPager, and tapping a button
 * selects the matching page. Event clicks open either the route screen or the single-event screen,
 * passing the event id.
 */
package com.factory.drava_papuk.Activities.Calendar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.Time;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.factory.drava_papuk.Activities.Routes.RouteActivity;
import com.factory.drava_papuk.Api.Helper;
import com.factory.drava_papuk.DataModel.OneEvent;
import com.factory.drava_papuk.R;

import java.util.ArrayList;

public class CalendarPagerActivity extends Activity implements OnEventItemClick, View.OnClickListener {

    private WebView webView;
    private ArrayList<String> titles;
    private ArrayList<String> calendarCategories;
    private ArrayList<Button> pageButtons;
    private ViewPager pager;
    private Context context;
    /**
     * Month fields count 1 to 12, unlike Time.month, which counts from 0.
     */
    private int curMonth;
    private int curYear;
    private CalendarPagerAdapter calendarPagerAdapter;
    private int selectedMonth;
    private int selectedYear;

    HorizontalScrollView scrollView;
    LinearLayout buttonsHolder;

    /**
     * Screen width in pixels, used to centre the selected tab button.
     */
    int deviceWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_pager);

        webView = (WebView) findViewById(R.id.webView);
        webView.loadUrl(getString(R.string.external_url_jankomir));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null)
            webView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null)
            webView.onPause();
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the activity's own teardown, so its resources are
        // released while the activity still exists.
        webView.destroy();
        super.onDestroy();
    }

    private void setDate(){
        Time time = new Time(Time.getCurrentTimezone());
        time.setToNow();
        curYear = time.year;
        // Time.month is 0-based, so 1 is added to get the 1..12 month used in the page keys and in
        // the title lookup.
        curMonth = time.month + 1;
        selectedMonth = time.month + 1;
        selectedYear = time.year;
    }

    private void createTitles(){
        calendarCategories = new ArrayList<>();
        titles = new ArrayList<>();

        // Builds twelve consecutive months starting at the current one, moving to the next year
        // after December. With curMonth 11: i = 0 gives 11, i = 1 gives 12, and i = 2 gives 13 -
        // 12 = 1 with the year plus one. Only one wrap can occur, because i is at most 11 and
        // curMonth at most 12.
        for(int i = 0; i < 12 ; i++){

            int tempMonth = curMonth;
            int tempYear = curYear;

            if(tempMonth + i > 12){
                tempMonth = (tempMonth + i) - 12;
                tempYear = tempYear + 1;
            } else {
                tempMonth = tempMonth + i;
            }

            // The key is "month.year" without zero padding, the form CalendarPagerAdapter splits
            // on the dot. The month names are indexed from 0, hence the minus one.
            calendarCategories.add(tempMonth + "." + tempYear);
            titles.add(Helper.getInstance().months[tempMonth - 1]);
        }

        createButtonsForPages();
    }

    private void createButtonsForPages(){
        int pageCount = titles.size();
        pageButtons = new ArrayList<>();

        for(int i = 0; i < pageCount; i++){
            Button button = new Button(this);
            button.setTag(i);
            button.setText(titles.get(i));
            button.setBackgroundColor(Color.parseColor("#ffffff"));

            // The first button, which matches the page shown first, starts black and the rest
            // grey. onPageSelected applies the same two colours.
            if(i == 0){
                button.setTextColor(Color.parseColor("#000000"));
            } else {
                button.setTextColor(Color.parseColor("#9b9b9b"));
            }

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            // The outer ends get 15 dp and the inner sides 10 dp, so neighbouring buttons sit 20
            // dp apart.
            if(i == 0){
                lp.setMargins(Helper.getInstance().dpToPx(15), 0, Helper.getInstance().dpToPx(10), 0);
            } else if(i == pageCount - 1){
                lp.setMargins(Helper.getInstance().dpToPx(10), 0, Helper.getInstance().dpToPx(15), 0);
            } else {
                lp.setMargins(Helper.getInstance().dpToPx(10), 0, Helper.getInstance().dpToPx(10), 0);
            }

            button.setLayoutParams(lp);
            button.setOnClickListener(this);
            buttonsHolder.addView(button);
            pageButtons.add(button);
        }
    }

    private void setPagerListener(){
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }


            @Override
            public void onPageSelected(int position) {
                // On each page change, recolours every button and scrolls the strip so the new
                // page's button is centred.
                int buttonCount = pageButtons.size();
                for(int i = 0 ; i < buttonCount; i++){
                    Button button = pageButtons.get(i);
                    if(i != position){
                        button.setTextColor(Color.parseColor("#9b9b9b"));
                    } else {
                        button.setTextColor(Color.parseColor("#000000"));
                        // Worked example: with deviceWidth 1080, a button at x = 900 that is 200
                        // px wide gives scrollTo = 900 - 440 = 460, leaving 440 px on either side
                        // of the button.
                        float coor = button.getX();

                        // center the selected button on screen
                        int scrollTo = (int)(coor) - (deviceWidth - button.getWidth()) / 2;

                        scrollView.smoothScrollTo(scrollTo, 0);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.calendar_pager, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        // Matches the clicked view by identity against the stored buttons and shows that button's
        // page. When the page changes, onPageSelected then updates the highlight and the scroll.
        Button buttonClicked = (Button)view;
        for(Button button : pageButtons){
            if(buttonClicked == button){
                pager.setCurrentItem(pageButtons.indexOf(button));
            }
        }
    }


    @Override
    public void onEventItemClick(OneEvent event) {

        // Events with child items open the route screen, and all others open the single-event
        // screen. Both get the id under the key "eventId", which CalendarSingleActivity reads back
        // with getInt.
        if(event.getHasChilds()) {
            Intent intent = new Intent(getApplicationContext(), RouteActivity.class);
            intent.putExtra("eventId", event.getEventId());
            startActivity(intent);
        } else {
            Intent intent = new Intent(getApplicationContext(), CalendarSingleActivity.class);
            intent.putExtra("eventId", event.getEventId());
            startActivity(intent);
        }
    }
}
