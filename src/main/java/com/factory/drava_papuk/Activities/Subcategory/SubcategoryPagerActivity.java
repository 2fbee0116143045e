/*
 * Shows the categories under one top-level section as swipeable pages, each a list of locations or
 * routes, with a row of tab buttons above. The section id from the intent picks both the title and
 * the categories: ids 100 and 101 load child categories from ApiSingleton, and any other id
 * becomes a single page. Buttons and pages stay in step both ways. A button tap sets the pager
 * item, and each page change recolours the buttons and scrolls the selected one to the middle.
 * Taps on list items arrive through OnLocationItemClick and open the detail screens.
 */
package com.factory.drava_papuk.Activities.Subcategory;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.factory.drava_papuk.Activities.Location.LocationActivity;
import com.factory.drava_papuk.Activities.Routes.RouteActivity;
import com.factory.drava_papuk.Api.ApiSingleton;
import com.factory.drava_papuk.Api.Helper;
import com.factory.drava_papuk.DataModel.OneCategory;
import com.factory.drava_papuk.DataModel.OneLocation;
import com.factory.drava_papuk.DataModel.OneRoute;
import com.factory.drava_papuk.R;

import java.util.ArrayList;

public class SubcategoryPagerActivity extends Activity implements OnLocationItemClick, View.OnClickListener {
	

	private ArrayList<Button> pageButtons;
	LinearLayout buttonsHolder;
	
	HorizontalScrollView scrollView;
	LinearLayout navigation, smallNavigation;
	int deviceWidth;
	

	private ArrayList<OneCategory> categories;
	private ViewPager pager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subcategory_pager);
		
		pager = (ViewPager)findViewById(R.id.viewPager);
		buttonsHolder = (LinearLayout)findViewById(R.id.linearInfoPagerButtonsHolder);
		scrollView = (HorizontalScrollView)findViewById(R.id.horizontalScrollViewPager);
		navigation = (LinearLayout)findViewById(R.id.navigation);
		smallNavigation = (LinearLayout)findViewById(R.id.smallNavigation);
		
		// getInt returns 0 when the key is absent, which leads to the single-page branch. The
		// extras bundle itself must be present.
		int subtypeCategory = getIntent().getExtras().getInt("subtypeCategory");
		setActivityTitle(subtypeCategory);
		
		// The adapter is fully set up (listener, subtype and categories) before it is attached to
		// the pager at the end of onCreate.
		final SubcategoryPagerAdapter mAdapter = new SubcategoryPagerAdapter(getApplicationContext(), getLayoutInflater(), Helper.getInstance().getIsTablet() );
		mAdapter.setOnLocationItemClickListener(this);
		
		// Example: id 1 gives one page titled Rute with id 1, and id 2 gives one page titled
		// Various with id 2.
		if (subtypeCategory == 100 || subtypeCategory == 101) {
			categories = ApiSingleton.getInstance().getLocationCategoriesByParentId(subtypeCategory);
			
		} else if (subtypeCategory == 1) {
			OneCategory zabavaAktivnosti = new OneCategory();
			zabavaAktivnosti.setTitle("Rute");
			zabavaAktivnosti.setId(1);
			
			categories = new ArrayList<OneCategory>();
			categories.add(zabavaAktivnosti);
			
		} else {	
			OneCategory zabavaAktivnosti = new OneCategory();
			zabavaAktivnosti.setTitle("Various");
			zabavaAktivnosti.setId(subtypeCategory);
					
			categories = new ArrayList<OneCategory>();
			categories.add(zabavaAktivnosti);
		}
		
		mAdapter.setSubtypeCategory(subtypeCategory);
		mAdapter.setCategories(categories);
		
		// The screen width in pixels is kept for centring the selected tab in onPageSelected.
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		deviceWidth = size.x;
		
		// Buttons are built before the page listener is set, since onPageSelected walks
		// pageButtons. With a single category the list stays empty and that loop does nothing.
		createButtonsForPages();
		setPagerListener();
		
		pager.setAdapter(mAdapter);
			
	}
	
	/**
	 * Ids without a case here keep the activity's default title.
	 */
	private void setActivityTitle(int catId) {
		if (catId == 100) {
			setTitle(getString(R.string.stoposjetiti));
		} else if (catId == 101) {
			setTitle(getString(R.string.aktivnosti));
		} else if (catId == 1){
			setTitle(getString(R.string.turrute));
		} else if (catId == 2){
			setTitle(getString(R.string.restorani));
		} else if (catId == 11){
			setTitle(getString(R.string.zabava));
		} else if (catId == 3){
			setTitle(getString(R.string.smjestaj));
		}
	}
	
	private void createButtonsForPages() {
		int buttonsNumber = categories.size();
		pageButtons = new ArrayList<Button>();

		// One page needs no tabs, so the whole navigation bar is hidden and pageButtons stays
		// empty.
		if(buttonsNumber <= 1){
			hideButtonsNavigation();
			return;
		}
		
		// With several pages the small navigation is hidden and the tab row is used instead.
		smallNavigation.setVisibility(View.GONE);
		
		for (int i = 0; i < buttonsNumber; ++i) {
			Button btn = new Button(this);
			btn.setTag(i);
			btn.setText(categories.get(i).getTitle());
			btn.setBackgroundColor(Color.parseColor("#ffffff"));
			// The first button starts black because the pager opens on page 0. The others start
			// grey.
			if(i ==0){
				btn.setTextColor(Color.parseColor("#000000"));
			}else{
				btn.setTextColor(Color.parseColor("#9b9b9b"));
			}
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
			         LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			
			// Outer edges get 15 dp and each side of a gap gets 10 dp. Example with three buttons:
			// left margins 15, 10, 10 and right margins 10, 10, 15.
			if (i == 0) {
				params.setMargins(Helper.getInstance().dpToPx(15), 0, Helper.getInstance().dpToPx(10), 0);
			} else {
				if (i == (buttonsNumber-1)) {
					params.setMargins(Helper.getInstance().dpToPx(10), 0, Helper.getInstance().dpToPx(15), 0);
				} else {
					params.setMargins(Helper.getInstance().dpToPx(10), 0, Helper.getInstance().dpToPx(10), 0);
				}
			}
			
			btn.setLayoutParams(params);
			
			btn.setOnClickListener(this);
			buttonsHolder.addView(btn);
			pageButtons.add(btn);
		}

	}
	private void hideButtonsNavigation(){
		navigation.setVisibility(View.GONE);
	}
	private void setPagerListener(){
	
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				int size = pageButtons.size();

				for (int i = 0; i < size; i++) {
					Button current = pageButtons.get(i);
					if (i == position) {
						current.setTextColor(Color.parseColor("#000000"));

						// centre the selected button in the scroll view
						final float x = current.getX();
						// Example: with deviceWidth 1080, a button at x 900 that is 200 wide
						// scrolls to 900 - (1080 - 200) / 2 = 460.
						scrollView.smoothScrollTo((int) x - (deviceWidth - current.getWidth()) / 2, 0);
					} else {
						current.setTextColor(Color.parseColor("#9b9b9b"));
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				
			}

		});
	}

	@Override
	public void onLocationItemClick(OneLocation item) {
		Intent openLocationDetails = new Intent(getApplicationContext(), LocationActivity.class);
		// Passes the tapped item's id under locId for LocationActivity to read. onRouteItemClick
		// does the same with routeId for RouteActivity.
		openLocationDetails.putExtra("locId", item.getLocationId());
		startActivity(openLocationDetails);
	}
	
	@Override
	public void onRouteItemClick(OneRoute item) {
		Intent openRouteDetails = new Intent(getApplicationContext(), RouteActivity.class);
		openRouteDetails.putExtra("routeId", item.getRouteId());
		startActivity(openRouteDetails);
	}

	@Override
	public void onClick(View v) {
		// Finds the tapped button's index by identity and moves the pager there. That fires
		// onPageSelected, which updates the colours and the scroll position.
		Button b = (Button) v;
		for (Button bb : pageButtons) {
			if (b == bb) {
				pager.setCurrentItem(pageButtons.indexOf(bb));
			}
		}
	}
}
