/*
 * Shows one subcategory screen as a horizontal pager, with a scrollable row of page buttons above
 * it when there is more than one page. onCreate reads the subtype from the launching intent and
 * builds the category list from it. It hands that list to SubcategoryPagerAdapter, creates one
 * button per category, and only then installs the page listener and the adapter. Buttons and pages
 * stay in step: a tap on a button moves the pager, and a page change recolours the buttons,
 * scrolls the row to centre the selected one and reports the position to the adapter. Taps on
 * items inside a page open the tablet location screen or the route screen.
 */
package com.factory.drava_papuk.ActivitiesTablet.Subcategory;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.factory.drava_papuk.Activities.Routes.RouteActivity;
import com.factory.drava_papuk.Activities.Subcategory.OnLocationItemClick;
import com.factory.drava_papuk.Activities.Subcategory.SubcategoryPagerAdapter;
import com.factory.drava_papuk.ActivitiesTablet.Location.TabletLocationActivity;
import com.factory.drava_papuk.Api.ApiSingleton;
import com.factory.drava_papuk.Api.Helper;
import com.factory.drava_papuk.DataModel.OneCategory;
import com.factory.drava_papuk.DataModel.OneLocation;
import com.factory.drava_papuk.DataModel.OneRoute;
import com.factory.drava_papuk.R;

import java.util.ArrayList;

public class TabletSubcategoryPagerActivity extends Activity implements OnLocationItemClick, View.OnClickListener {

    private ViewPager pager;
    private RelativeLayout buttonsHolderParent;
    HorizontalScrollView scrollView;
    LinearLayout buttonsHolder;
    /**
     * Buttons in page order, so a button's index in this list is the pager position it selects;
     * stays empty when there is a single page.
     */
    private ArrayList<Button> pageButtons;
    SubcategoryPagerAdapter adapter;
    private ArrayList<OneCategory> categories;

    LinearLayout navigation;
    LinearLayout smallNavigation;

    /**
     * Display width in pixels, used both to size the button row's parent and to centre the
     * selected button.
     */
    int deviceWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tablet_subcategory_pager);

        pager = (ViewPager) findViewById(R.id.viewPager);

        buttonsHolder = (LinearLayout) findViewById(R.id.linearInfoPagerButtonsHolder);
        scrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollViewPager);

        navigation = (LinearLayout) findViewById(R.id.navigation);
        smallNavigation = (LinearLayout) findViewById(R.id.smallNavigation);

        Bundle bundle = getIntent().getExtras();
        // Bundle.getInt yields 0 when the key is absent, and 0 then falls through to the single
        // "Various" page below.
        int subtypeCategory = bundle.getInt("subtypeCategory");

        setActivityTitle(subtypeCategory);

        adapter = new SubcategoryPagerAdapter(getApplicationContext(), getLayoutInflater(),Helper.getInstance().getIsTablet());
        adapter.setOnLocationItemClickListener(this);

        // 100 and 101 have real child categories from ApiSingleton, and 1 becomes a single routes
        // page with id 1. Any other value becomes one page whose id is the subtype itself, e.g. 2
        // gives one page with id 2.
        if (subtypeCategory == 100 || subtypeCategory == 101) {
            categories = ApiSingleton.getInstance().getLocationCategoriesByParentId(subtypeCategory);
        } else if (subtypeCategory == 1) {
            OneCategory oneRouteCategory = new OneCategory();
            oneRouteCategory.setTitle("Rute");
            oneRouteCategory.setId(1);
            categories = new ArrayList<>();
            categories.add(oneRouteCategory);
        } else {
            OneCategory oneCategory = new OneCategory();
            oneCategory.setTitle("Various");
            oneCategory.setId(subtypeCategory);
            categories = new ArrayList<>();
            categories.add(oneCategory);
        }

        adapter.setSubtypeCategory(subtypeCategory);
        adapter.setCategories(categories);

        // Starts the adapter at the first page, matching the first button, which is drawn black.
        adapter.positionChanged(0);

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        deviceWidth = size.x;

        // Must run after categories is set and deviceWidth is measured, because it reads both.
        createButtonsForPages();
        setPagerListener();

        pager.setAdapter(adapter);
    }

    /**
     * Subtypes not listed here keep the activity's default title.
     */
    private void setActivityTitle(int subtype) {
        if (subtype == 100) {
            setTitle(getString(R.string.stoposjetiti));
        } else if (subtype == 101) {
            setTitle(getString(R.string.aktivnosti));
        } else if (subtype == 1) {
            setTitle(getString(R.string.turrute));
        } else if (subtype == 2) {
            setTitle(getString(R.string.restorani));
        } else if (subtype == 11) {
            setTitle(getString(R.string.zabava));
        } else if (subtype == 3) {
            setTitle(getString(R.string.smjestaj));
        }
    }

    private void createButtonsForPages() {
        int numberOfButtons = categories.size();
        pageButtons = new ArrayList<Button>();

        // With zero or one category the whole navigation bar is hidden and no buttons are made, so
        // onPageSelected later loops over an empty list. Otherwise only the small navigation is
        // hidden.
        if (numberOfButtons <= 1) {
            hideButtonsNavigation();
            return;
        } else {
            smallNavigation.setVisibility(View.GONE);

        }

        for (int i = 0; i < numberOfButtons; i++) {
            Button b = new Button(this);

            // The tag holds the index, but clicks are resolved through pageButtons rather than
            // through this tag.
            b.setTag(i);
            b.setText(categories.get(i).getTitle());
            b.setBackgroundColor(Color.parseColor("#ffffff"));
            // Only the first button starts black (selected); the rest are grey until
            // onPageSelected recolours them.
            if (i == 0) {
                b.setTextColor(Color.parseColor("#000000"));
            } else {
                b.setTextColor(Color.parseColor("#9b9b9b"));
            }

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            if (Helper.getInstance().getIsTablet()) {
                b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);

                // On tablets only the outer edges of the row get 15dp, and inner buttons touch.
                if (i == 0) {
                    layoutParams.setMargins(Helper.getInstance().dpToPx(15), 0, Helper.getInstance().dpToPx(0), 0);
                } else if (i == numberOfButtons - 1) {
                    layoutParams.setMargins(Helper.getInstance().dpToPx(0), 0, Helper.getInstance().dpToPx(15), 0);
                } else {
                    layoutParams.setMargins(Helper.getInstance().dpToPx(0), 0, Helper.getInstance().dpToPx(0), 0);
                }
            } else {
            // On phones, e.g. with three buttons: the first gets 15dp left and 10dp right, the
            // middle one 10/10 and the last 10/15, so neighbouring buttons sit 20dp apart.
            if (i == 0) {
                layoutParams.setMargins(Helper.getInstance().dpToPx(15), 0, Helper.getInstance().dpToPx(10), 0);
            } else if (i == numberOfButtons - 1) {
                layoutParams.setMargins(Helper.getInstance().dpToPx(10), 0, Helper.getInstance().dpToPx(15), 0);
            } else {
                layoutParams.setMargins(Helper.getInstance().dpToPx(10), 0, Helper.getInstance().dpToPx(10), 0);
            }
            }
            b.setLayoutParams(layoutParams);

            b.setOnClickListener(this);
            buttonsHolder.addView(b);

            pageButtons.add(b);
        }

        // When the row is narrower than the screen, its parent is widened to the full screen width
        // and the row is centred horizontally inside it.
        if (buttonsHolder.getWidth() < deviceWidth) {
            buttonsHolderParent = (RelativeLayout) findViewById(R.id.buttonsHolderParent);

            FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(deviceWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            buttonsHolderParent.setLayoutParams(p);

            RelativeLayout.LayoutParams holderParams = new RelativeLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
            );
            holderParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            buttonsHolder.setLayoutParams(holderParams);
        }
    }

    private void hideButtonsNavigation() {
        navigation.setVisibility(View.GONE);
    }

    private void setPagerListener() {
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Moves the black "selected" colour to the new page's button and greys all the
                // others.
                int numberOfButtons = pageButtons.size();

                for (int i = 0; i < numberOfButtons; i++) {
                    Button b = pageButtons.get(i);
                    if (i == position) {
                        b.setTextColor(Color.parseColor("#000000"));
                        float xAxis = b.getX();

                        // Integer division of the free width on either side. E.g. screen 1200,
                        // button 200: the offset is 500, so for a button at x=900 the row scrolls
                        // to 400, leaving the button centred.
                        float centeringOffset = (deviceWidth - b.getWidth()) / 2;

                        scrollView.smoothScrollTo((int) xAxis - (int) centeringOffset, 0);
                    } else {
                        b.setTextColor(Color.parseColor("#9b9b9b"));
                    }
                }

                // Keeps the adapter's notion of the current page equal to the pager's.
                adapter.positionChanged(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onLocationItemClick(OneLocation oneLocation) {
        // The location id travels as "locId" with type 0, which tells the detail screen it shows a
        // location.
        Intent intent = new Intent(getApplicationContext(), TabletLocationActivity.class);
        intent.putExtra("locId", oneLocation.getLocationId());
        intent.putExtra("type", 0);
        startActivity(intent);
    }

    @Override
    public void onRouteItemClick(OneRoute oneRoute) {
        // Routes open RouteActivity with "routeId" and type 1.
        Intent intent = new Intent(getApplicationContext(), RouteActivity.class);
        intent.putExtra("routeId", oneRoute.getRouteId());
        intent.putExtra("type", 1);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        Button clicked = (Button)v;
        // Finds the tapped button by identity and moves the pager to its index; when the page
        // actually changes, onPageSelected does the recolouring and scrolling.
        for (Button but : pageButtons) {
            if (clicked == but) {
                int buttonIndex = pageButtons.indexOf(but);
                pager.setCurrentItem(buttonIndex);
            }
        }
    }
}
