/*
 * Feeds a list of OneInfo entries into a ListView, one row per entry showing only its title in a
 * bold custom typeface. Rows are inflated from info_item once and then recycled. The inflated view
 * keeps a ViewHolder in its tag, so later bindings skip the lookup and font setup, and getView
 * only rewrites the title for the given position.
 */
package com.factory.drava_papuk.Activities.Info;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.factory.drava_papuk.Api.CustomFontsLoader;
import com.factory.drava_papuk.DataModel.OneInfo;
import com.factory.drava_papuk.R;

import java.util.ArrayList;

public class InfoListViewAdapter extends BaseAdapter{


    public Activity context;
    public LayoutInflater inflater;
    ArrayList<OneInfo> itemList;

    public InfoListViewAdapter(Activity context, ArrayList<OneInfo> list) {
        super();
        this.context = context;

        //get set of data source
        this.itemList = list;

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The entry's info id becomes the row id, which item-click listeners receive as their id
        // argument.
        return itemList.get(position).getInfoId().intValue();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        ViewHolder holder;

        // A null convertView means there is no row to recycle; the typeface is set only here
        // because it stays on the reused TextView.
        if (convertView == null) {
            holder = new ViewHolder();

            vi = inflater.inflate(R.layout.info_item, null);


            holder.txtViewTitle = (TextView)vi.findViewById(R.id.textViewInfoItemTitle);

            holder.txtViewTitle.setTypeface(CustomFontsLoader.getTypeface(context,CustomFontsLoader.INTERFACE_BOLD));


            vi.setTag(holder);
        }
        else{
            //reuse the holder of the recycled view
            holder = (ViewHolder) vi.getTag();
        }


        OneInfo currentEntry = itemList.get(position);
        holder.txtViewTitle.setText(currentEntry.getTitle());

        return vi;
    }

    public static class ViewHolder{

        TextView txtViewTitle;

    }
}
