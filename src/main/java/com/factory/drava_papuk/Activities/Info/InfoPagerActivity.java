package com.factory.drava_papuk.Activities.Info;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.factory.drava_papuk.Activities.Location.LocationActivity;
import com.factory.drava_papuk.ActivitiesTablet.Location.TabletLocationActivity;
import com.factory.drava_papuk.Api.ApiSingleton;
import com.factory.drava_papuk.Api.Helper;
import com.factory.drava_papuk.DataModel.InfoCategory;
import com.factory.drava_papuk.DataModel.OneInfo;
import com.factory.drava_papuk.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Shows one ListView page per info category, with a scrollable row of buttons. Button i, title i,
 * page i and category i share the same index.
 */
public class InfoPagerActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener {


    private ArrayList<InfoCategory> infoCategories;

    /**
     * titles to show up
     */
    private ArrayList<String> titles;

    private Vector<View> listViews;

    private ViewPager pager;
    private InfoPagerAdapter infoPagerAdapter;

    /**
     * this is holder for buttons for switching the pager pages
     */
    LinearLayout buttonsHolder;
    private ArrayList<Button> pageButtons;
    private  Context context;



    HorizontalScrollView scrollView;
    private ImageView infoPagerImage;

    int deviceWidth;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_pager);
        context = this;


        /**
         * get the holder for buttons
         */
        buttonsHolder = (LinearLayout) findViewById(R.id.linearInfoPagerButtonsHolder);
        scrollView = (HorizontalScrollView)findViewById(R.id.horizontalScrollViewInfoPager);

        if (Helper.getInstance().getIsTablet()){
            infoPagerImage = (ImageView)findViewById(R.id.imageViewInfoPager);

            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.header, infoPagerImage);

        }

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        deviceWidth = size.x;

        // createTitles loads infoCategories and builds the buttons. It must run before
        // createListViews and before the pager adapter is built from listViews.
        createTitles();
        createListViews();

        pager = (ViewPager)findViewById(R.id.viewPagerInfo);
        infoPagerAdapter = new InfoPagerAdapter(context,listViews);
        pager.setAdapter(infoPagerAdapter);

        /**
         * keep one page on each side of the current one loaded
         */
        pager.setOffscreenPageLimit(1);



        setPagerListener();


    }

    /**
     * create titles for pages
     */
    private void createTitles(){
        infoCategories = ApiSingleton.getInstance().getInfoCategories();
        titles = new ArrayList<String>();

        int length = infoCategories.size();

        String currentTitle;

        for (int i = 0;i < length;i++){

            // Titles are taken in category order, which keeps button indexes equal to page
            // indexes.
            currentTitle = infoCategories.get(i).getInfo_object().getTitle();

            titles.add(currentTitle);
        }
        createButtonsForPages();
    }


    /**
     * Creates a button for each page for indication which page user is on his screen
     */
    private void createButtonsForPages(){
        int length = titles.size();
        pageButtons = new ArrayList<Button>();


        for (int i = 0;i<length;i++){
            Button btn = new Button(this);
            //save index
            btn.setTag(i);
            btn.setText(titles.get(i));

            btn.setBackgroundColor(Color.parseColor("#ffffff"));

            //first button is the one that is cliked
            if (i==0){
                btn.setTextColor(Color.parseColor("#000000"));
            }else{
                btn.setTextColor(Color.parseColor("#9b9b9b"));
            }

            //set layout changes [set margin]
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                    );

            // Outer edges get 15dp and inner edges 10dp, so neighbours sit 20dp apart. With a
            // single button, the i == 0 branch wins: 15dp left, 10dp right.
            if (i == 0){
                params.setMargins(Helper.getInstance().dpToPx(15),0,Helper.getInstance().dpToPx(10),0);
            }
            else if (i == length-1){
                params.setMargins(Helper.getInstance().dpToPx(10),0,Helper.getInstance().dpToPx(15),0);
            }else{
                params.setMargins(Helper.getInstance().dpToPx(10),0,Helper.getInstance().dpToPx(10),0);
            }

            btn.setLayoutParams(params);

            //set listener
            btn.setOnClickListener(this);

            buttonsHolder.addView(btn);

            pageButtons.add(btn);
        }

    }



    /**
     * Create a ListView for each info category
     */
    private  void createListViews(){
        listViews = new Vector<View>();
        int length = infoCategories.size();

        for (int i =0;i<length;i++){

            ListView listView = new ListView(context);

            // Leaves 230dp above the first row. With clip-to-padding off, rows scroll up through
            // that area instead of being cut at it.
            listView.setPadding(0, Helper.getInstance().dpToPx(230), 0, 0);

            //remove list divider
            listView.setDividerHeight(0);

            //this will make scroll under image when image is scrolled
            listView.setClipToPadding(false);


            InfoListViewAdapter adapter = new InfoListViewAdapter(this,infoCategories.get(i).getInfo_childs());
            listView.setAdapter(adapter);

            listView.setOnItemClickListener(this);


            listViews.add(listView);

        }

        //set first list as the last info list in helper
        ArrayList<OneInfo> list = infoCategories.get(0).getInfo_childs();
        Helper.getInstance().setLastInfoList(list);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.info_pager, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * sets a pager listener that will visually represent which page user is on
     */
    private void setPagerListener(){
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                int length = pageButtons.size();

                // Only the selected page's button turns black and gets scrolled to. All others are
                // reset to grey.
                for (int i = 0;(i<length);i++){
                    Button availableButton = pageButtons.get(i);
                    if (i == position){
                        availableButton.setTextColor(Color.parseColor("#000000"));

                        //scroll of horizontal scroll view  so that button is in the center of pager and user can see the changes!

                        //keep the button to the center
                        //first get the position of the button
                        float x = availableButton.getX();
                        // Moves the scroll so the button's centre lands at the screen's centre.
                        // For example, x = 500, width = 200, deviceWidth = 1080 gives a scroll of
                        // 500 - 440 = 60. deviceWidth is the full display width.
                        scrollView.smoothScrollTo((int)x-(deviceWidth-availableButton.getWidth())/2,0);




                    }else{
                        availableButton.setTextColor(Color.parseColor("#9b9b9b"));
                    }
                }

                //set last info list to be availible for the next screen
                System.out.println("Postavljam info liste");
                // Keeps the shared last info list matched to the visible page, so the next screen
                // gets that category's items.
                ArrayList<OneInfo>list = infoCategories.get(position).getInfo_childs();
                Helper.getInstance().setLastInfoList(list);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * Return user to proper place in pager to read information
     * @param view the clicked page button
     */
    @Override
    public void onClick(View view) {
        Button button = (Button)view;

        // Buttons are matched by identity, and a button's list index equals its page index.
        for (Button but : pageButtons){
            if (button == but){
                //set user to proper pager page
                pager.setCurrentItem(pageButtons.indexOf(but));
            }
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Both branches pass the adapter's item id, a long, under "infoId". Only the target screen
        // differs by device type.
        if (Helper.getInstance().getIsTablet()) {
            Intent intent = new Intent(getApplicationContext(), TabletLocationActivity.class);
            intent.putExtra("infoId", id);
            startActivity(intent);
        }else {
            Intent intent = new Intent(getApplicationContext(), LocationActivity.class);
            intent.putExtra("infoId", id);
            startActivity(intent);
        }

    }
}
