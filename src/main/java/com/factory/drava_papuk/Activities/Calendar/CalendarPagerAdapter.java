/*
 * Supplies ViewPager pages, one per "month.year" key. Each page is a ListView of that month's
 * events, fetched from ApiSingleton and shown through CalendarListViewAdapter. A tapped row is
 * turned back into its event through the row's tag and passed to every registered OnEventItemClick
 * listener. setCategories must be called before the pager asks for the page count.
 */
package com.factory.drava_papuk.Activities.Calendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.viewpager.widget.PagerAdapter;

import com.factory.drava_papuk.Api.ApiSingleton;
import com.factory.drava_papuk.Api.Helper;
import com.factory.drava_papuk.DataModel.OneEvent;

import java.util.ArrayList;

public class CalendarPagerAdapter extends PagerAdapter implements AdapterView.OnItemClickListener {

    private Context context;
    private ArrayList<String> categories;
    private LayoutInflater inflater;
    /**
     * Overwritten by each instantiateItem call, so it holds the list of the page built most
     * recently, which is not necessarily the visible page.
     */
    private ArrayList<OneEvent> currentEventList;
    /**
     * Listeners are appended without removing duplicates. A listener added twice is notified twice
     * per tap, until removeClickListeners clears them all.
     */
    private ArrayList<OnEventItemClick> clickListeners = new ArrayList<>();

    public CalendarPagerAdapter(Context context, LayoutInflater inflater){
        this.context = context;
        this.inflater = inflater;
    }

    public void setOnEventItemClickListener(OnEventItemClick eventListener){
        clickListeners.add(eventListener);
    }

    public void removeClickListeners(){
        clickListeners.clear();
    }

    public void setCategories(ArrayList<String> categories){
        this.categories = categories;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String numOfPage = null;
        // A position past the end leaves the key null. The parse below then throws, and the page
        // falls back to an empty list.
        if(categories.size() > position){
            numOfPage = categories.get(position);
        }

        ListView calendarListView = new ListView(context);
        calendarListView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // The 160 dp top padding, with clipToPadding turned off, lets the rows start below the top
        // area yet scroll up into it.
        calendarListView.setPadding(0,Helper.getInstance().dpToPx(160),0,0);
        calendarListView.setClipToPadding(false);

        // page key has the form "month.year"
        try{
            // The dot is escaped because split takes a regular expression, and a bare "." would
            // match every character. Any parse or lookup failure is caught and produces an empty
            // page instead of a crash.
            currentEventList = ApiSingleton.getInstance().getEventsByMonth(Integer.parseInt(numOfPage.split("\\.")[0]), Integer.parseInt(numOfPage.split("\\.")[1]));
            System.out.println("ohvati eventove za mj = " + numOfPage.split("\\.")[0] + " i gd = " + numOfPage.split("\\.")[1]);
        } catch (Exception ex){
            ex.printStackTrace();
            currentEventList = new ArrayList<>();
        }
        CalendarListViewAdapter listViewAdapter = new CalendarListViewAdapter(context, inflater);
        listViewAdapter.setEvents(currentEventList);
        calendarListView.setAdapter(listViewAdapter);
        calendarListView.setDividerHeight(0);
        calendarListView.setOnItemClickListener(this);


        container.addView(calendarListView);
        return calendarListView;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // The page object returned by instantiateItem is the ListView itself, so the view and the
        // key match by equality.
        return view.equals(o);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        try {
            // The tag is the OneEvent set in CalendarListViewAdapter.getView. A failing cast or a
            // listener exception is caught and only printed.
            OneEvent oneEvent = (OneEvent) view.getTag();
            sendOnItemClickEvent(oneEvent);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void sendOnItemClickEvent(OneEvent oneEvent){
        System.out.println("Dohvati mi klik event");
        // Each listener gets the same event, in the order the listeners were added.
        for(OnEventItemClick eventItemClick : clickListeners){
            System.out.println("Dohvati mi klik event 2");

            eventItemClick.onEventItemClick(oneEvent);
        }
    }
}
