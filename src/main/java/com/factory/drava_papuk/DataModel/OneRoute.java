package com.factory.drava_papuk.DataModel;

import com.factory.drava_papuk.Api.Helper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps one route's JSON: a titled walk through several locations. Getters parse on first use and
 * cache; -1 or null means not yet read or unavailable, and failed lookups are retried.
 */
public class OneRoute {

    private JSONObject jsonRoute;
    private ArrayList<String> images;
    private Integer routeId;
    private Integer rate;
    private String time;
    private String[] locationsIds;

    public OneRoute(JSONObject jsonObject){
        routeId = -1;
        rate = -1;
        jsonRoute = jsonObject;
    }

    public Integer getRouteId(){
        if(routeId > -1){
            return routeId;
        }
        try {
            routeId = Integer.parseInt(jsonRoute.getString("id"));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e1){
            e1.printStackTrace();
        }
        return routeId;
    }

    public String getTitle(){
        try {
            return Helper.getInstance().GetTitleFromTranslationsObject(jsonRoute.getJSONObject("translations"));
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The walking time in hours, as written in meta/time.
     */
    public String getTime(){
        if(time != null){
            return time;
        }
        try {
            time = jsonRoute.getJSONObject("meta").getString("time");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * Keys "0" to "3" under "slike", skipping missing or empty ones, under the same photo host as
     * the locations.
     */
    public ArrayList<String> getImages(){
        if(images != null){
            return images;
        }
        images = new ArrayList<String>();
        for(int i = 0; i < 4; i++){
            try {
                String imageName = jsonRoute.getJSONObject("slike").getString(Integer.toString(i));
                if(imageName != null && !imageName.equals("")){
                    images.add(OneLocation.PHOTO_URL + imageName);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return images;
    }

    public String getImage(){
        ArrayList<String> imgs = getImages();
        if(imgs.size() > 0)
            return imgs.get(0);
        else return null;
    }

    public Integer getRate(){
        if(rate > -1){
            return rate;
        }
        try {
            rate = Integer.parseInt(jsonRoute.getString("rating"));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e1){
            e1.printStackTrace();
        }
        return rate;
    }

    /**
     * The ids of the route's locations in walking order, from the comma separated meta/locations.
     */
    public String[] getLocationsIds(){
        if(locationsIds != null){
            return locationsIds;
        }
        try {
            locationsIds = jsonRoute.getJSONObject("meta").getString("locations").split(",");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return locationsIds;
    }
}
