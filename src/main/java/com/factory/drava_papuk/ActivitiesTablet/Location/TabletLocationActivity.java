/*
 * Shows one place on a tablet screen next to a list of its siblings. The place is either a
 * location, with contact lines, a gallery, service icons, stars and a map pin, or a plainer info
 * item. onCreate reads the ids from the intent extras, binds the views, fills the side list and
 * asks the map fragment for its map. The chosen item is loaded from ApiSingleton and the content
 * filled only once onMapReady delivers the map, because setMap draws on it. Tapping a list row
 * swaps oneLocation or oneInfo and refills the same views, and the button listeners read those
 * fields at click time.
 */
package com.factory.drava_papuk.ActivitiesTablet.Location;

import java.util.Iterator;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.factory.drava_papuk.Activities.Location.RateLocationActivity;
import com.factory.drava_papuk.Activities.Share.ShareActivity;
import com.factory.drava_papuk.Api.ApiSingleton;
import com.factory.drava_papuk.Api.CustomFontsLoader;
import com.factory.drava_papuk.Api.Helper;
import com.factory.drava_papuk.CustomViews.AdapterSlideShow;
import com.factory.drava_papuk.DataModel.OneInfo;
import com.factory.drava_papuk.DataModel.OneLocation;
import com.factory.drava_papuk.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Serves as the image-loading listener for the background picture requested in setGallery, and as
 * the callback that receives the map.
 */
public class TabletLocationActivity extends FragmentActivity implements
		ImageLoadingListener, OnMapReadyCallback {

    private ViewPager pager;
    private AdapterSlideShow adapterSlide;
    /**
     * Index of the slideshow dot currently drawn blue. setLocationContent resets it to 0 because
     * the dots are rebuilt with the first one blue.
     */
    private int oldPage = 0;

    private ImageView background_image;

    /**
     * oneInfo is set on the info path and oneLocation on the location path. setMap and the
     * find-way button check oneLocation first.
     */
    private OneInfo oneInfo;
    private OneLocation oneLocation;

    TextView tvLocationTitle;
    TextView tvLocationAddress;
    TextView tvLocationPhone;
    TextView tvLocationMail;
    TextView tvLocationWeb;
    TextView tvLocationDescription;
    TextView tvLocationUserRating;
    ImageView ivStar1;
    ImageView ivStar2;
    ImageView ivStar3;
    ImageView ivStar4;
    ImageView ivStar5;
    Button buttonFindYourWay;
    Button buttonShareLocation;
    Button buttonRateLocation;

    LinearLayout linearPhoneHolder;
    LinearLayout linearMailHolder;
    LinearLayout linearWebHolder;
    LinearLayout linearServicesHolder;
    LinearLayout linearServicesWrapper;
    LinearLayout bottomButtonsHolder;
    LinearLayout slideshowIndicatorHolder;
    RelativeLayout galleryHolder;

    private ListView lv_locations;

    /**
     * Passed unchanged to the list adapter. It stays 0 when the extra is absent or the bundle is
     * null.
     */
    private int type;
    private static Boolean isLarge = false;
    /**
     * Both ids start at -1, and only values above 0 select a mode. Bundle.getLong and getInt
     * return 0 for a missing key, which also counts as absent.
     */
    private long infoId = -1;
    private int locId = -1;
    /**
     * Set once setInfoContent has removed the location-only views, so a later info item chosen
     * from the list does not try to remove them again.
     */
    private Boolean wasInforized = false;
    RelativeLayout location_image;
    LinearLayout nonInfoContent;

    LinearLayout rightContainerHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_tablet_location);

	// getExtras() can return null. Each read is wrapped, so a null bundle leaves infoId and locId
	// at -1 and type at 0.
	Bundle extras = getIntent().getExtras();
	try {
	    infoId = extras.getLong("infoId");

	} catch (Exception ex) {
	    infoId = -1;
	}

	try {
	    locId = extras.getInt("locId");
	} catch (Exception ex) {
	    locId = -1;
	}
	try {
	    type = extras.getInt("type");
	} catch (Exception ex) {
	}

	// Binding the views also requests the map and builds the list. The page content waits for
	// onMapReady.
	findAllViews();

    }

    GoogleMap mapView;

    @Override
    public void onMapReady(GoogleMap googleMap) {
	// Stored before any fill because setMap, run from both content methods, draws on this map.
	mapView = googleMap;

	setFonts();
	// Info mode is chosen here by infoId, while setList picks its rows by locId, so the two checks
	// are independent.
	if (infoId > 0) {
	    oneInfo = ApiSingleton.getInstance().getInfoByInfoId((int) infoId);
	    if (lv_locations != null) {
		lv_locations.setBackgroundColor(Color.WHITE);
	    }
	    setInfoContent();
	} else {
	    if (locId > 0) {
		oneLocation = ApiSingleton.getInstance().getLocationById(locId);
	    } else {
		// With neither id above 0, a fixed location id is shown.
		oneLocation = ApiSingleton.getInstance().getLocationById(1173);
	    }
	    setLocationContent();
	}
    }

    private void findAllViews() {
	tvLocationTitle = (TextView) findViewById(R.id.textViewLocationTitle);
	tvLocationAddress = (TextView) findViewById(R.id.textViewLocationAddress);
	tvLocationPhone = (TextView) findViewById(R.id.textViewLocationPhone);
	tvLocationMail = (TextView) findViewById(R.id.textViewLocationMail);
	tvLocationWeb = (TextView) findViewById(R.id.textViewLocationWeb);
	linearPhoneHolder = (LinearLayout) findViewById(R.id.linearLayoutLocationPhoneHolder);
	linearMailHolder = (LinearLayout) findViewById(R.id.linearLayoutLocationMailHolder);
	linearWebHolder = (LinearLayout) findViewById(R.id.linearLayoutLocationWebHolder);

	galleryHolder = (RelativeLayout) findViewById(R.id.relativeLayoutLocationImages);
	bottomButtonsHolder = (LinearLayout) findViewById(R.id.linearLocationBottomButtonsHolder);
	slideshowIndicatorHolder = (LinearLayout) findViewById(R.id.slidesowIndicatorsLoc);

	linearServicesWrapper = (LinearLayout) findViewById(R.id.linearLayoutLocationServicesWrapper);

	linearServicesHolder = (LinearLayout) findViewById(R.id.linearLayoutLocationServicesHolder);
	tvLocationDescription = (TextView) findViewById(R.id.textViewLocationDescription);
	tvLocationUserRating = (TextView) findViewById(R.id.textViewLocationUserRating);

	background_image = (ImageView) findViewById(R.id.background_image);
	rightContainerHolder = (LinearLayout) findViewById(R.id.rightContainerHolder);
	ivStar1 = (ImageView) findViewById(R.id.imageViewLocationStar1);
	ivStar2 = (ImageView) findViewById(R.id.imageViewLocationStar2);
	ivStar3 = (ImageView) findViewById(R.id.imageViewLocationStar3);
	ivStar4 = (ImageView) findViewById(R.id.imageViewLocationStar4);
	ivStar5 = (ImageView) findViewById(R.id.imageViewLocationStar5);

	SupportMapFragment mapFragment = (SupportMapFragment) (getSupportFragmentManager()
		.findFragmentById(R.id.map));
	// Without this fragment onMapReady never runs, so the content is never filled.
	if (mapFragment != null) {
	    mapFragment.getMapAsync(this);
	}

	buttonFindYourWay = (Button) findViewById(R.id.buttonLocationFindLocation);
	buttonShareLocation = (Button) findViewById(R.id.buttonLocationShareLocation);
	buttonRateLocation = (Button) findViewById(R.id.buttonLocationRateLocation);
	location_image = (RelativeLayout) findViewById(R.id.location_image);
	nonInfoContent = (LinearLayout) findViewById(R.id.nonInfoContent);
	lv_locations = (ListView) findViewById(R.id.lv_locations);
	// setList needs lv_locations, bound just above, and the ids read in onCreate.
	setList();
    }

    /**
     * The bold face is used for titles, rating and buttons, and the regular face for contact lines
     * and the description.
     */
    private void setFonts() {
	tvLocationTitle.setTypeface(CustomFontsLoader.getTypeface(this, CustomFontsLoader.INTERFACE_BOLD));
	tvLocationAddress.setTypeface(CustomFontsLoader.getTypeface(this, CustomFontsLoader.INTERFACE_BOLD));
	tvLocationPhone.setTypeface(CustomFontsLoader.getTypeface(this, CustomFontsLoader.INTERFACE_REGULAR));
	tvLocationMail.setTypeface(CustomFontsLoader.getTypeface(this, CustomFontsLoader.INTERFACE_REGULAR));
	tvLocationWeb.setTypeface(CustomFontsLoader.getTypeface(this, CustomFontsLoader.INTERFACE_REGULAR));
	tvLocationDescription.setTypeface(CustomFontsLoader.getTypeface(this, CustomFontsLoader.INTERFACE_REGULAR));
	tvLocationUserRating.setTypeface(CustomFontsLoader.getTypeface(this, CustomFontsLoader.INTERFACE_BOLD));
	buttonFindYourWay.setTypeface(CustomFontsLoader.getTypeface(this, CustomFontsLoader.INTERFACE_BOLD));
	buttonShareLocation.setTypeface(CustomFontsLoader.getTypeface(this, CustomFontsLoader.INTERFACE_BOLD));
	buttonRateLocation.setTypeface(CustomFontsLoader.getTypeface(this, CustomFontsLoader.INTERFACE_BOLD));
    }

    /**
     * Builds the side list from the last list Helper kept: locations when locId is above 0,
     * otherwise infos, which may be null.
     */
    private void setList() {
	final TableSingleLocationsAdapter adapter = new TableSingleLocationsAdapter(
		getApplicationContext(), getLayoutInflater(), type);

	if (locId > 0) {
	    System.out.println("Postavljam lokacije " + locId);
	    adapter.setLocations(Helper.getInstance().getLastLocationsList());
	} else {
	    System.out.println("Postavljam infoe " + infoId);
	    if (Helper.getInstance().getLastInfoList() == null) {
		System.out.println("I lokacije su nula");
	    }
	    adapter.setInfos(Helper.getInstance().getLastInfoList());
	}

	lv_locations.setAdapter(adapter);
	lv_locations.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	    @Override
	    public void onItemClick(AdapterView<?> parent, View view, int position,
		    long id) {

		// The mode follows locId, as when the list was built. The tapped item becomes the current
		// one and the same views are refilled from it.
		if (locId > 0) {
		    oneLocation = adapter.getLocations().get(position);
		    setLocationContent();
		} else {
		    oneInfo = adapter.getInfos().get(position);
		    setInfoContent();
		}
	    }
	});
    }

    /**
     * Draws one pin for the current item, preferring oneLocation over oneInfo, and centres the
     * camera on it at zoom 12. Coordinates count only when both are above -1. Otherwise nothing is
     * cleared, so the previous item's pin stays.
     */
    private void setMap() {
	if (oneLocation != null) {
	    if (oneLocation.getLat() > -1 && oneLocation.getLng() > -1) {
		mapView.setMyLocationEnabled(true);
		// Clearing removes the previous item's marker before the new one is added.
		mapView.clear();
		mapView.getUiSettings().setZoomControlsEnabled(true);
		mapView.getUiSettings().setAllGesturesEnabled(true);
		mapView.addMarker(new MarkerOptions()
				.position(new LatLng(oneLocation.getLat(),
									 oneLocation.getLng()))
				.title(oneLocation.getTitle())
				.snippet(oneLocation.getAddr())
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.pin)));

		mapView.moveCamera(CameraUpdateFactory.newLatLngZoom(
				new LatLng(oneLocation.getLat(),
						   oneLocation.getLng()), 12));

	    }
	} else if (oneInfo != null) {
	    if (oneInfo.getLat() > -1 && oneInfo.getLng() > -1) {
		mapView.setMyLocationEnabled(true);
		mapView.clear();

		mapView.getUiSettings().setZoomControlsEnabled(true);
		mapView.getUiSettings().setAllGesturesEnabled(true);
		mapView.addMarker(new MarkerOptions()
				.position(new LatLng(oneInfo.getLat(), oneInfo
						.getLng()))
				.title(oneInfo.getTitle())
				.snippet("")
				.icon(BitmapDescriptorFactory.fromResource(
						R.drawable.pin)));
		mapView.moveCamera(CameraUpdateFactory.newLatLngZoom(
				new LatLng(oneInfo.getLat(), oneInfo.getLng()), 12));

	    }
	}
    }

    /**
     * Fills every location view from oneLocation, which must be non-null. A section with no data
     * is hidden with GONE. The sibling list calls it again, so it first empties what the fill adds
     * to and shows again what the fill may hide.
     */
    private void setLocationContent() {
	galleryHolder.removeAllViews();
	slideshowIndicatorHolder.removeAllViews();
	linearServicesWrapper.removeAllViews();
	oldPage = 0;
	for (View section : new View[] { tvLocationAddress, linearPhoneHolder, linearMailHolder,
		linearWebHolder, tvLocationDescription, galleryHolder, linearServicesHolder }) {
	    section.setVisibility(View.VISIBLE);
	}
	tvLocationTitle.setText(oneLocation.getTitle());
	setTitle(oneLocation.getTitle());
	// An address of one character or less is hidden, and getAddr must not be null. The text shown
	// comes from getFullAddress, not getAddr.
	if (oneLocation.getAddr().length() > 1) {

	    tvLocationAddress.setText(oneLocation.getFullAddress());
	} else {
	    tvLocationAddress.setVisibility(View.GONE);
	}
	if (oneLocation.getTel() == null || oneLocation.getTel().equals("")) {
	    linearPhoneHolder.setVisibility(View.GONE);
	} else {
	    tvLocationPhone.setText(oneLocation.getTel());
	    // Linkify on the TextView also gives it a link movement method when a link is found. That
	    // is what lets the spans fixTextView puts in afterwards react to taps.
	    Linkify.addLinks(tvLocationPhone, Linkify.ALL);
	    fixTextView(tvLocationPhone);
	}
	if (oneLocation.getMail() == null || oneLocation.getMail().equals("")) {
	    linearMailHolder.setVisibility(View.GONE);
	} else {
	    tvLocationMail.setText(oneLocation.getMail());
	    Linkify.addLinks(tvLocationMail, Linkify.ALL);
	    fixTextView(tvLocationMail);
	}
	if (oneLocation.getWeb() == null || oneLocation.getWeb().equals("")) {
	    linearWebHolder.setVisibility(View.GONE);
	} else {
	    tvLocationWeb.setText(oneLocation.getWeb());
	    Linkify.addLinks(tvLocationWeb, Linkify.ALL);
	    fixTextView(tvLocationWeb);
	}
	if (oneLocation.getContent() == null
		|| oneLocation.getContent().equals("")) {
	    tvLocationDescription.setVisibility(View.GONE);
	} else {
	    // The description is HTML and is rendered as styled text.
	    tvLocationDescription.setText(Html.fromHtml(oneLocation
		    .getContent()));
	}
	// Gallery and services refill the containers cleared above, then the stars, the map pin and
	// the button listeners follow.
	setGallery();
	setServices();

	setRate();
	setMap();

	setListeners();

    }

    /**
     * Fills the info variant: title, HTML description and map pin only, and oneInfo must be
     * non-null. The location-only views are taken out on the first call, and this class never adds
     * them back.
     */
    private void setInfoContent() {

	// Info pages have no image, services, rating, share or rate views; strip them once
	if (!wasInforized) {

	    ((ViewGroup) location_image.getParent())
		    .removeView(location_image);
	    ViewGroup nonInfoLayout = ((ViewGroup) nonInfoContent.getParent());
	    nonInfoLayout.removeView(nonInfoContent);
	    LinearLayout buttons = (LinearLayout) findViewById(R.id.map_buttons_holder);

	    // Index 2 is removed before index 1 so that index 1 still names the original second child.
	    // In the other order the second removal would take the original third child.
	    buttons.removeViewAt(2);
	    buttons.removeViewAt(1);
	    // The layout params are changed in place: 10 dp right of the find-way button and 20 dp
	    // left of the description, converted to pixels by Helper.
	    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) buttonFindYourWay
		    .getLayoutParams();
	    params.rightMargin = Helper.getInstance().dpToPx(10);
	    LinearLayout.LayoutParams descParams = (LinearLayout.LayoutParams) tvLocationDescription
		    .getLayoutParams();
	    descParams.leftMargin = Helper.getInstance().dpToPx(20);
	    wasInforized = true;
	}
	tvLocationTitle.setText(oneInfo.getTitle());
	setTitle(oneInfo.getTitle());
	tvLocationDescription.setText(Html.fromHtml(oneInfo.getContent()));
	setMap();
	// Because oneInfo is set, setListeners binds only the find-way button.
	setListeners();
    }

    // Link span drawn white without underline that swallows failures when no app can open the link
    private static class DefensiveURLSpan extends URLSpan {
	public DefensiveURLSpan(String url) {
	    super(url);
	}

	@Override
	public void updateDrawState(TextPaint paint) {
	    // The superclass sets the link colour and underline first, and both are then overridden.
	    super.updateDrawState(paint);
	    paint.setUnderlineText(false);
	    paint.setColor(Color.WHITE);
	}

	@Override
	public void onClick(View widget) {
	    // A tap on a link with no app to handle it is caught here and only printed, instead of
	    // ending the screen with an uncaught exception.
	    try {
		Log.d(getClass().getSimpleName(), "Got here!");
		super.onClick(widget);
	    } catch (ActivityNotFoundException notFound) {
		notFound.printStackTrace();
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	}
    }

    /**
     * Replaces every URLSpan in the view's text with a DefensiveURLSpan over the same range. The
     * text is rebuilt from its plain string, which drops earlier spans, so Linkify runs again to
     * find the links.
     */
    private void fixTextView(TextView tv) {
	Spannable text = new SpannableString(tv.getText().toString());
	Linkify.addLinks(text, Linkify.ALL);
	URLSpan[] spans = text
		.getSpans(0, text.length(), URLSpan.class);
	// spans is a snapshot array, so removing and re-adding spans inside the loop does not disturb
	// the iteration.
	for (URLSpan span : spans) {
	    int start = text.getSpanStart(span);
	    int end = text.getSpanEnd(span);
	    text.removeSpan(span);
	    span = new DefensiveURLSpan(span.getURL());
	    text.setSpan(span, start, end, 0);
	}
	tv.setText(text);
    }

    /**
     * Rebinds the buttons on every fill, and each new listener replaces the old one. The listeners
     * read oneLocation or oneInfo when tapped, so they follow the item shown at that moment.
     */
    private void setListeners() {

	buttonFindYourWay.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View view) {
		// The connection is checked at tap time, and without one only a toast is shown.
		if (isNetworkAvailable()) {
		    String coords;

		    System.out.println("Pozivam find my way");

		    if (oneLocation != null) {
			// Joined as "lat,lng", for example 45.5,18.7, which becomes the destination address in
			// the maps URL.
			coords = oneLocation.getLat() + ","
				+ oneLocation.getLng();
			Intent i = new Intent(Intent.ACTION_VIEW,
				Uri.parse("http://maps.google.com/maps?daddr="
					+ coords));
			startActivity(i);
		    } else {
			if (oneInfo != null) {
			    coords = oneInfo.getLat() + "," + oneInfo.getLng();
			    Intent i = new Intent(
				    Intent.ACTION_VIEW,
				    Uri.parse("http://maps.google.com/maps?daddr="
					    + coords));
			    startActivity(i);
			} else {
			    // Reached only when neither a location nor an info item is set.
			    Toast.makeText(getApplicationContext(), "Error!",
				    Toast.LENGTH_SHORT).show();
			}
		    }

		} else {
		    Toast.makeText(getApplicationContext(),
			    "Internet access is required for this feature!",
			    Toast.LENGTH_SHORT).show();
		}

	    }
	});
	// Skipped while an info item is shown. The two buttons then keep any listener set earlier.
	if (oneInfo == null) {
	    buttonShareLocation.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View view) {
		    Intent intent = new Intent(getApplicationContext(),
			    ShareActivity.class);
		    intent.putExtra("title", oneLocation.getTitle());
		    // Passes the first image id, or an empty string when the location has no images.
		    intent.putExtra("imageId", oneLocation.getImages().isEmpty() ? "" : oneLocation.getImages().get(0));
		    intent.putExtra("shareKey", "location_id");
		    // The location id is sent as a string.
		    intent.putExtra("shareId",
			    String.valueOf(oneLocation.getLocationId()));
		    startActivity(intent);

		}
	    });
	    buttonRateLocation.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View view) {
		    Intent intent = new Intent(getApplicationContext(),
			    RateLocationActivity.class);
		    intent.putExtra("locId", oneLocation.getLocationId());
		    startActivity(intent);

		}
	    });
	}

    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason reason) {

    }

    /**
     * The only loading result used: the image requested in setGallery becomes the background. The
     * other callbacks do nothing, so a failed load leaves the background as it was.
     */
    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap image) {
	background_image.setImageBitmap(image);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }

    @Override
    public void onDestroy() {
	super.onDestroy();

	// Drops the bitmap from the view when the screen is destroyed.
	background_image.setImageDrawable(null);
    }

    /**
     * Builds one 14 by 14 dp indicator with a 6 dp gap on its right. True gives the blue dot of
     * the current page, and false gives a white one.
     */
    private ImageView addDot(Boolean isChecked) {
	ImageView iv = new ImageView(getApplicationContext());
	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
		Helper.getInstance().dpToPx(14), Helper.getInstance()
			.dpToPx(14));
	lp.setMargins(0, 0, Helper.getInstance().dpToPx(6), 0);
	iv.setLayoutParams(lp);
	if (!isChecked) {
	    iv.setImageResource(R.drawable.white_dot);
	} else {
	    iv.setImageResource(R.drawable.blue_dot);
	}
	return iv;
    }

    /**
     * Builds a new ViewPager over the location's images inside galleryHolder, with one dot per
     * image, and loads getImage() into the background through this listener. With no images the
     * holder is hidden.
     */
    private void setGallery() {
	int numOfImages = oneLocation.getImages().size();
	if (numOfImages > 0) {
	    ImageLoader.getInstance().loadImage(oneLocation.getImage(), this);
	    for (int i = 0; i < numOfImages; i++) {
		// Dots are made only for two or more images. With 3 images the loop adds blue, white,
		// white, and a single image gets no dots.
		if (numOfImages >= 2) {
		    try {
			if (i == 0) {
			    slideshowIndicatorHolder.addView(addDot(true));
			} else {
			    slideshowIndicatorHolder.addView(addDot(false));
			}
		    } catch (Exception e) {
			e.printStackTrace();
		    }
		}
	    }
	    pager = new ViewPager(getApplicationContext());
	    pager.setFadingEdgeLength(100);
	    // The network state is read once here, when the adapter is created.
	    adapterSlide = new AdapterSlideShow(getApplicationContext(),
		    numOfImages, oneLocation.getImages(), getAssets(),
		    isNetworkAvailable(), oneLocation.getTitle());
	    pager.setAdapter(adapterSlide);
	    // Keeps one page on each side of the current page alive.
	    pager.setOffscreenPageLimit(1);

	    pager.setLayoutParams(new RelativeLayout.LayoutParams(
		    RelativeLayout.LayoutParams.MATCH_PARENT,
		    RelativeLayout.LayoutParams.MATCH_PARENT));
	    pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int page) {
		    ((ImageView) slideshowIndicatorHolder.getChildAt(page))
			    .setImageResource(R.drawable.blue_dot);
		    ((ImageView) slideshowIndicatorHolder.getChildAt(oldPage))
			    .setImageResource(R.drawable.white_dot);
		    oldPage = page;

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

	    });
	    galleryHolder.addView(pager);

	} else {
	    // Stays hidden until the next setLocationContent shows it again.
	    galleryHolder.setVisibility(View.GONE);
	}

    }

    /**
     * Adds one 40 dp icon per service name. Each name is looked up as a drawable resource of this
     * package, so every name must match a drawable. A null or empty list hides the holder instead.
     */
    private void setServices() {
	if (oneLocation.getServicesImages() == null
		|| oneLocation.getServicesImages().size() == 0) {
	    linearServicesHolder.setVisibility(View.GONE);
	    System.out.println("linearServicesHolder se sakriva ovdje");
	} else {
	    Iterator<String> iter = oneLocation.getServicesImages().iterator();
	    int k = 0;
	    int size = oneLocation.getServicesImages().size();
	    while (iter.hasNext()) {
		String image = iter.next();
		ImageView imageView = new ImageView(getApplicationContext());
		LinearLayout.LayoutParams imageViewLayoutParams = new LinearLayout.LayoutParams(
			Helper.getInstance().dpToPx(40), Helper.getInstance()
				.dpToPx(40));
		// Outer edges get 20 dp and inner gaps 5 dp. For 3 icons the left/right margins are 20/5,
		// 5/5 and 5/20, and a single icon takes this first branch, 20/5.
		if (k == 0) {
		    imageViewLayoutParams.setMargins(Helper.getInstance()
			    .dpToPx(20), 0, Helper.getInstance().dpToPx(5), 0);
		} else if (k + 1 == size) {
		    imageViewLayoutParams.setMargins(Helper.getInstance()
			    .dpToPx(5), 0, Helper.getInstance().dpToPx(20), 0);
		} else {
		    imageViewLayoutParams.setMargins(Helper.getInstance()
			    .dpToPx(5), 0, Helper.getInstance().dpToPx(5), 0);
		}
		imageView.setLayoutParams(imageViewLayoutParams);
		imageView.setImageDrawable(getResources().getDrawable(
			getResources().getIdentifier(image, "drawable",
				getPackageName())));
		linearServicesWrapper.addView(imageView);
		k++;
	    }

	}

    }

    /**
     * Checks stars 1 through rate and unchecks the rest, so a rate of 3 gives three checked and
     * two unchecked stars. Any value outside 1 to 5 unchecks all five, and since the comparisons
     * unbox rate it must be non-null. Every branch sets all five stars, so a refill never keeps
     * stars from the previous item.
     */
    private void setRate() {
	Integer rate = oneLocation.getRate();
	if (rate == 5) {
	    ivStar5.setImageDrawable(getResources().getDrawable(
		    R.drawable.star_checked));
	    ivStar4.setImageDrawable(getResources().getDrawable(
		    R.drawable.star_checked));
	    ivStar3.setImageDrawable(getResources().getDrawable(
		    R.drawable.star_checked));
	    ivStar2.setImageDrawable(getResources().getDrawable(
		    R.drawable.star_checked));
	    ivStar1.setImageDrawable(getResources().getDrawable(
		    R.drawable.star_checked));
	} else if (rate == 4) {
	    ivStar5.setImageDrawable(getResources().getDrawable(
		    R.drawable.star_unchecked));
	    ivStar4.setImageDrawable(getResources().getDrawable(
		    R.drawable.star_checked));
	    ivStar3.setImageDrawable(getResources().getDrawable(
		    R.drawable.star_checked));
	    ivStar2.setImageDrawable(getResources().getDrawable(
		    R.drawable.star_checked));
	    ivStar1.setImageDrawable(getResources().getDrawable(
		    R.drawable.star_checked));
	} else if (rate == 3) {
	    ivStar5.setImageDrawable(getResources().getDrawable(
		    R.drawable.star_unchecked));
	    ivStar4.setImageDrawable(getResources().getDrawable(
		    R.drawable.star_unchecked));
	    ivStar3.setImageDrawable(getResources().getDrawable(
		    R.drawable.star_checked));
	    ivStar2.setImageDrawable(getResources().getDrawable(
		    R.drawable.star_checked));
	    ivStar1.setImageDrawable(getResources().getDrawable(
		    R.drawable.star_checked));
	} else if (rate == 2) {
	    ivStar5.setImageDrawable(getResources().getDrawable(
		    R.drawable.star_unchecked));
	    ivStar4.setImageDrawable(getResources().getDrawable(
		    R.drawable.star_unchecked));
	    ivStar3.setImageDrawable(getResources().getDrawable(
		    R.drawable.star_unchecked));
	    ivStar2.setImageDrawable(getResources().getDrawable(
		    R.drawable.star_checked));
	    ivStar1.setImageDrawable(getResources().getDrawable(
		    R.drawable.star_checked));
	} else if (rate == 1) {
	    ivStar5.setImageDrawable(getResources().getDrawable(
		    R.drawable.star_unchecked));
	    ivStar4.setImageDrawable(getResources().getDrawable(
		    R.drawable.star_unchecked));
	    ivStar3.setImageDrawable(getResources().getDrawable(
		    R.drawable.star_unchecked));
	    ivStar2.setImageDrawable(getResources().getDrawable(
		    R.drawable.star_unchecked));
	    ivStar1.setImageDrawable(getResources().getDrawable(
		    R.drawable.star_checked));
	} else {
	    ivStar5.setImageDrawable(getResources().getDrawable(
		    R.drawable.star_unchecked));
	    ivStar4.setImageDrawable(getResources().getDrawable(
		    R.drawable.star_unchecked));
	    ivStar3.setImageDrawable(getResources().getDrawable(
		    R.drawable.star_unchecked));
	    ivStar2.setImageDrawable(getResources().getDrawable(
		    R.drawable.star_unchecked));
	    ivStar1.setImageDrawable(getResources().getDrawable(
		    R.drawable.star_unchecked));
	}

    }

    private boolean isNetworkAvailable() {
	ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
	NetworkInfo activeNetworkInfo = connectivityManager
		.getActiveNetworkInfo();
	// True only when there is an active network and it reports itself connected.
	return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
	getMenuInflater().inflate(R.menu.tablet_location, menu);
	return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
	int id = item.getItemId();

	// The settings item is consumed without any action, and other items go to the default
	// handling.
	if (id == R.id.action_settings) {
	    return true;
	}

	return super.onOptionsItemSelected(item);
    }
}
