/*
 * Binds a list of events to calendar rows for a ListView. Each row shows the event title, then a
 * line with its formatted start–end date and its location. The row view is tagged with its event,
 * so a click handler can recover the event from the view alone.
 */
package com.factory.drava_papuk.Activities.Calendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.factory.drava_papuk.Api.CustomFontsLoader;
import com.factory.drava_papuk.Api.Helper;
import com.factory.drava_papuk.DataModel.OneEvent;
import com.factory.drava_papuk.R;

import java.util.ArrayList;

public class CalendarListViewAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<OneEvent> events;
    private LayoutInflater inflater;

    public CalendarListViewAdapter(Context context, LayoutInflater inflater) {
        this.context = context;
        this.inflater = inflater;
    }

    /**
     * Must be called before the adapter is attached to a list, because getCount, getItem and
     * getItemId all read this list directly.
     */
    public void setEvents(ArrayList<OneEvent> events) {
        this.events = events;
    }

    @Override
    public int getCount() {
        return events.size();
    }

    @Override
    public Object getItem(int i) {
        return events.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is the event's own id rather than its position in the list.
        return events.get(i).getEventId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tvCalItemTitle = null;
        TextView tvCalItemDate = null;

        // Only a newly inflated row gets its fonts set here. A recycled row already has them from
        // when it was inflated, so only its text views are looked up again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cal_item, null);
            tvCalItemTitle = (TextView) convertView.findViewById(R.id.textViewCalItemTitle);
            tvCalItemDate = (TextView) convertView.findViewById(R.id.textViewCalItemDate);
            tvCalItemTitle.setTypeface(CustomFontsLoader.getTypeface(context, CustomFontsLoader.INTERFACE_BOLD));
            tvCalItemDate.setTypeface(CustomFontsLoader.getTypeface(context, CustomFontsLoader.INTERFACE_BOLD));
        } else {
            tvCalItemTitle = (TextView) convertView.findViewById(R.id.textViewCalItemTitle);
            tvCalItemDate = (TextView) convertView.findViewById(R.id.textViewCalItemDate);
        }

        OneEvent oneEvent = events.get(position);

        tvCalItemTitle.setText(oneEvent.getTitle());
        // The second line joins the formatted start–end date and the location with " - ".
        tvCalItemDate.setText(Helper.getInstance().formattDateForTextView(oneEvent.getStarts(), oneEvent.getEnds()) + " - " + oneEvent.getEventLocation());

        // CalendarPagerAdapter.onItemClick reads this tag back to find the tapped event.
        convertView.setTag(oneEvent);

        return convertView;
    }
}
