/*
 * Holds the app's shared content in one lazily created instance. It reads locally stored JSON for
 * locations, POIs, infos, routes, events and ratings through DataProvider, asks DataProvider to
 * fetch the same files from the web API, and turns the arrays into model lists. Most getters
 * filter or search those lists by id, subtype, month or parent, so callers need getInstance, then
 * config(context), then initData first. getLocationCategoriesByParentId and the language helpers
 * read the context or SharedPreferences directly. It also computes great-circle distances.
 */
package com.factory.drava_papuk.Api;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.factory.drava_papuk.DataModel.DataProvider;
import com.factory.drava_papuk.DataModel.InfoCategory;
import com.factory.drava_papuk.DataModel.OneCategory;
import com.factory.drava_papuk.DataModel.OneEvent;
import com.factory.drava_papuk.DataModel.OneInfo;
import com.factory.drava_papuk.DataModel.OneLocation;
import com.factory.drava_papuk.DataModel.OneRoute;
import com.factory.drava_papuk.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiSingleton {

    /**
     * Raw arrays as read from the local JSON files; the lists below are built from them by
     * parseEachData.
     */
    public JSONArray data;
    public JSONArray locationsArray;
    public JSONArray poiArray;
    public JSONArray eventsArray;
    public JSONArray routesArray;
    public JSONArray infosArray;
    public JSONObject ratingsArray;

    public ArrayList<OneLocation> locationsData;
    public ArrayList<OneLocation> poiData;
    public ArrayList<OneEvent> eventsData;
    public ArrayList<OneRoute> routesData;

    public ArrayList<OneInfo> infoData;

    public static String API_ROOT_URL_V2_BASE = "http://tourism.example/cms";
    public static String API_V2_ROOT_URL = API_ROOT_URL_V2_BASE + "/api_v2";

    public static String LOCAL_API_JSON_NAME = "dravapapuk.json";

    private Context context;

    public final static String SELECTED_LANGUAGE = "selectedLanguage";

    private static ApiSingleton instance;
    protected ApiSingleton() {

    }
    /**
     * Created on the first call and then shared by every caller.
     */
    public static ApiSingleton getInstance() {
        if(instance == null) {
            instance = new ApiSingleton();
        }
        return instance;
    }

    /**
     * Must be called before configUniversalImageLoader and getLocationCategoriesByParentId, which
     * both use the stored context.
     */
    public void config(Context context) {
        this.context = context;
        configUniversalImageLoader();
    }

    public void configUniversalImageLoader() {
        // Every image shown through ImageLoader is cached in memory and on disk by default.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this.context)
                .defaultDisplayImageOptions(defaultOptions)
                .build();

        ImageLoader.getInstance().init(config);
    }

    /**
     * Each of the five files read from storage here is then requested again from the API under the
     * same file name. The POI file and the main file have no web request here.
     */
    public void initData() {
        data = DataProvider.getInstance().getJSONArray(LOCAL_API_JSON_NAME);
        locationsArray = DataProvider.getInstance().getJSONArray("locations.json");
        poiArray = DataProvider.getInstance().getJSONArray("poi.json");
        infosArray = DataProvider.getInstance().getJSONArray("infos.json");
        routesArray = DataProvider.getInstance().getJSONArray("location_routes.json");
        eventsArray = DataProvider.getInstance().getJSONArray("events.json");
        ratingsArray = DataProvider.getInstance().getJSONObject("ratings.json");

        DataProvider.getInstance().loadJSONFromWeb(API_V2_ROOT_URL + "/locations" , "locations.json");
        DataProvider.getInstance().loadJSONFromWeb(API_V2_ROOT_URL + "/infos" , "infos.json");
        DataProvider.getInstance().loadJSONFromWeb(API_V2_ROOT_URL + "/location-routes" , "location_routes.json");
        DataProvider.getInstance().loadJSONFromWeb(API_V2_ROOT_URL + "/events" , "events.json");
        DataProvider.getInstance().loadJSONFromWeb(API_V2_ROOT_URL + "/get-ratings" , "ratings.json");
        // Parsing works on the arrays read at the top of this method.
        parseEachData();
    }

    /**
     * Rebuilds every list from scratch, so the lists are empty, not null, after a call even when
     * data is null.
     */
    private void parseEachData() {
        locationsData = new ArrayList<OneLocation>();
        poiData = new ArrayList<OneLocation>();
        routesData = new ArrayList<OneRoute>();
        eventsData = new ArrayList<OneEvent>();
        infoData = new ArrayList<OneInfo>();


        // The parsing only runs when the main file loaded; the other arrays are then read without
        // their own null checks.
        if(data != null) {

            int numberOfLocations = locationsArray.length();

            for (int i = 0; i < numberOfLocations ; i++) {

                try {
                    JSONObject json = locationsArray.getJSONObject(i);

                    OneLocation object = new OneLocation(json);

                    locationsData.add(object);

                } catch (JSONException e) {
                    // A malformed entry is skipped and the loop moves on to the next index.
                    e.printStackTrace();
                }
            }

            int numberOfPOIs = poiArray.length();

            for (int i = 0; i < numberOfPOIs ; i++) {

                try {
                    JSONObject json = poiArray.getJSONObject(i);

                    OneLocation object = new OneLocation(json);

                    poiData.add(object);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            int numberOfInfos = infosArray.length();

            for (int i = 0; i < numberOfInfos; i++) {

                try {
                    JSONObject json = infosArray.getJSONObject(i);

                    OneInfo object = new OneInfo(json);

                    infoData.add(object);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            int numberOfRoutes = routesArray.length();

            for (int i = 0; i < numberOfRoutes ; i++) {

                try {
                    JSONObject json = routesArray.getJSONObject(i);

                    OneRoute object = new OneRoute(json);

                    routesData.add(object);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            int numberOfEvents = eventsArray.length();

            for (int i = 0; i < numberOfEvents ; i++) {

                try {
                    JSONObject json = eventsArray.getJSONObject(i);

                    OneEvent object = new OneEvent(json);

                    eventsData.add(object);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Linear scan; returns an empty list when nothing matches.
     */
    public ArrayList<OneLocation> getLocationsByParentSubtype(int subtypeId) {
        ArrayList<OneLocation> onlyThisSubtypeLocations = new ArrayList<OneLocation>();

        for(OneLocation l: locationsData) {
            if(l.isInSubytpe(subtypeId)) {
                onlyThisSubtypeLocations.add(l);
            }
        }

        return onlyThisSubtypeLocations;
    }

    /**
     * Integer.valueOf throws NumberFormatException on a non-numeric id, and an id not found adds a
     * null entry, so the result always has ids.length elements.
     */
    public ArrayList<OneLocation> getLocationsByArrayOfIds(String[] ids) {
        ArrayList<OneLocation> locations = new ArrayList<OneLocation>();
        for (String id: ids) {
            int locId = Integer.valueOf(id);
            OneLocation location = getLocationById(locId);
            locations.add(location);
        }

        return locations;
    }

    /**
     * Returns the first match, or null if no location has this id; getRouteById, getEventById and
     * getInfoByInfoId below follow the same pattern.
     */
    public OneLocation getLocationById(int locId) {
        for(OneLocation l: locationsData) {
            if(l.getLocationId() == locId) {
                return l;
            }
        }
        return null;
    }

    public OneRoute getRouteById(int routeId) {
        for(OneRoute r: routesData) {
            if(r.getRouteId() == routeId) {
                return r;
            }
        }
        return null;
    }

    public OneEvent getEventById(int eventId) {
        for(OneEvent e: eventsData) {
            if(e.getEventId() == eventId) {
                return e;
            }
        }
        return null;
    }

    public ArrayList<OneEvent> getEventsByMonth(int month, int year) {
        ArrayList<OneEvent> eventsByDate = new ArrayList<OneEvent>();

        for (OneEvent oe: eventsData) {

            //IF IS IN RANGE OF THIS MONTH
            if(oe.isDateInRange(month, year)) {

                //MAIN EVENT
                if(!oe.isChildEvent()) {
                    eventsByDate.add(oe);
                }
            }
        }

        return eventsByDate;
    }

    /**
     * Same filter as getLocationsByParentSubtype, applied to events.
     */
    public ArrayList<OneEvent> getEventsBySubtype(int subtypeCategory) {
        ArrayList<OneEvent> eventsBySubtype = new ArrayList<OneEvent>();

        for(OneEvent e: eventsData) {
            if(e.isInSubytpe(subtypeCategory)) {
                eventsBySubtype.add(e);
            }
        }

        return eventsBySubtype;
    }

    /**
     * Returns null, not an empty list, when config has not set a context. Only parents 100 and 101
     * have children; any other id gives an empty list.
     */
    public ArrayList<OneCategory> getLocationCategoriesByParentId(int parentId) {
        ArrayList<OneCategory> categories = new ArrayList<OneCategory>();
        if (context == null) {
            return null;
        }

        Resources r = context.getResources();

        //stoposjetiti
        if (parentId == 100) {
            categories.add(createOneCatLocation(r.getString(R.string.znamenitosti),1));
            categories.add(createOneCatLocation(r.getString(R.string.festival),4));
        }
        //aktivnosti
        else if (parentId == 101) {
            categories.add(createOneCatLocation(r.getString(R.string.biciklizam),5));
            categories.add(createOneCatLocation(r.getString(R.string.izzraka),6));
            categories.add(createOneCatLocation(r.getString(R.string.jahanje),7));
            categories.add(createOneCatLocation(r.getString(R.string.kupalista),8));
            categories.add(createOneCatLocation(r.getString(R.string.loviribolov),9));
            categories.add(createOneCatLocation(r.getString(R.string.setnjeuprirodi),10));
        }

        return categories;
    }

    private OneCategory createOneCatLocation(String title, int id) {
        OneCategory location = new OneCategory();
        location.setTitle(title);
        location.setId(id);
        return location;
    }

    /**
     * Builds one category per root info, each paired with the infos whose subtype equals that
     * root's id, so infoData is scanned once more for every root.
     */
    public ArrayList<InfoCategory> getInfoCategories() {
        ArrayList<InfoCategory> infoCategories = new ArrayList<InfoCategory>();

        for (OneInfo info: infoData) {
            if (info.isRootInfo()) {
                InfoCategory category = new InfoCategory();

                category.setInfo_object(info);
                category.setInfo_childs(getInfoChilds(info));

                infoCategories.add(category);
            }
        }

        return infoCategories;
    }

    public ArrayList<OneInfo> getInfoChilds(OneInfo infoRoot) {
        ArrayList<OneInfo> infoChilds = new ArrayList<OneInfo>();

        int rootInfoId = infoRoot.getInfoId();

        for (OneInfo info: infoData) {
            if (info.isInSubytpe(rootInfoId)) {
                infoChilds.add(info);
            }
        }

        return infoChilds;
    }

    public OneInfo getInfoByInfoId(int infoId) {
        for (OneInfo info: infoData) {
            if (info.getInfoId() == infoId) {
                return info;
            }
        }
        return null;
    }

    // Haversine distance in meters
    public static long calculateDistance(double fromLocationLatitude, double fromLocationLongitude, double toLocationLatitude, double toLocationLongitude) {
        // Mean Earth radius in metres.
        double EARTH_R = 6371000;
        double radDeltaLat = Math.toRadians(toLocationLatitude - fromLocationLatitude);
        double radDeltaLon = Math.toRadians(toLocationLongitude - fromLocationLongitude);
        double halfDeltaLat = radDeltaLat / 2;
        double sinLatPart = Math.sin(halfDeltaLat) * Math.sin(halfDeltaLat);
        double cosLatPart = Math.cos(Math.toRadians(fromLocationLatitude)) * Math.cos(Math.toRadians(toLocationLatitude));
        double halfDeltaLon = radDeltaLon / 2;
        // Uses a = sin²(Δlat/2) + cos(lat1)·cos(lat2)·sin²(Δlon/2) and distance = 2R·asin(√a),
        // rounded to whole metres. E.g. one degree of latitude gives a ≈ 7.615e-5, √a ≈ 0.0087265,
        // about 111195 m.
        return Math.round(Math.asin(Math.sqrt(sinLatPart + cosLatPart * Math.sin(halfDeltaLon) * Math.sin(halfDeltaLon))) * 2 * EARTH_R);
    }

    public void changeLanguage(String selectedLanguage) {
        SharedPreferences.Editor spe =  context.getSharedPreferences(SELECTED_LANGUAGE,Context.MODE_PRIVATE).edit();
        // clear() drops every other key in this preferences file, so only the language remains;
        // apply() writes in the background.
        spe.clear();
        spe.putString("language", selectedLanguage);
        spe.apply();
    }

    /**
     * Takes its own context, so it works before config; falls back to "en" when no language was
     * saved.
     */
    public String getLanguage(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SELECTED_LANGUAGE,Context.MODE_PRIVATE);
        return sp.getString("language","en");
    }

}
