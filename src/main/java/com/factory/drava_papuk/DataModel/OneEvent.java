/*
 * Wraps one event's JSON object and reads its fields lazily, caching each result in a field.
 * Number fields start at -1 and reference fields at null, both meaning "not read yet". A getter
 * whose lookup fails logs the error and returns that default, so callers must handle -1 and null.
 * Title and content come from "translations" through Helper, and image URLs are PHOTO_URL plus the
 * names under "slike". Place, times and coordinates come from "meta", and isDateInRange is driven
 * by the month and year parsed from the start text.
 */
package com.factory.drava_papuk.DataModel;

import android.location.Location;

import com.factory.drava_papuk.Api.Helper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OneEvent {
    private JSONObject jsonEvent;
    private ArrayList<String> images;
    private String[] subtypes;
    /**
     * A value of -1 or below counts as not yet read, so a negative latitude or longitude is parsed
     * from the JSON again on each call.
     */
    private double lat;
    private double lng;
    private Integer month;
    private Integer year;
    private Integer eventId;
    private Integer rate;
    private Location location;
    private String eventLocation;
    private String starts;
    private String ends;
    /**
     * Null until getHasChilds has read "has_child" successfully.
     */
    private Boolean hasChilds;

    /**
     * Image names from "slike" are appended directly to this prefix.
     */
    public static String PHOTO_URL = "http://cms-host.example/cms/photo/";


    /**
     * No field is parsed here; each getter reads jsonEvent on first use.
     */
    public OneEvent(JSONObject jsonObject){
        setDefaults();
        jsonEvent = jsonObject;
    }

    void setDefaults(){
        rate = -1;
        lat = -1;
        lng = -1;
        month = -1;
        year = -1;
        eventId = -1;
    }

    /**
     * Not cached: Helper is asked on every call. A missing "translations" key or any other
     * exception gives an empty string.
     */
    public String getTitle(){
        try {
            return Helper.getInstance().GetTitleFromTranslationsObject(jsonEvent.getJSONObject("translations"));
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }catch (Exception e1){
            e1.printStackTrace();
            return "";
        }
    }

    /**
     * Uses the same lookup as getTitle but for the content. It is also uncached and gives an empty
     * string on failure.
     */
    public String getContent(){
        try {
            return Helper.getInstance().GetContentFromTranslationsObject(jsonEvent.getJSONObject("translations"));
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }catch (Exception e1){
            e1.printStackTrace();
            return "";
        }
    }

    /**
     * Looks up keys "0" to "3" under "slike" and skips missing or empty ones. The list holds 0 to 4
     * URLs in key order. It is cached even when empty.
     */
    public ArrayList<String> getImages(){
        if(images != null){
            return images;
        }

        images = new ArrayList<String>();

        for(int i = 0; i < 4; i++){
            try {
                // A missing key throws and is caught inside the loop, so later keys are still
                // tried. If only keys "0" and "2" exist, the list holds two URLs.
                String imageName = jsonEvent.getJSONObject("slike").getString(Integer.toString(i));
                if(imageName != null && !imageName.equals("")){
                    String fullImagePath = PHOTO_URL + imageName;
                    images.add(fullImagePath);
                }
            } catch (JSONException e) {
                e.printStackTrace();

            }catch (Exception e1){
                e1.printStackTrace();

            }
        }

        return images;
    }

    /**
     * Splits "subtype" on commas, so "3,7" gives "3" and "7", and an empty value gives one empty
     * entry. If the key is missing, the result stays null and is retried on the next call.
     */
    public String[] getSubtypes(){
        if(subtypes != null){
            return subtypes;
        }
        try {
            subtypes = jsonEvent.getString("subtype").split(",");
        } catch (JSONException e) {
            e.printStackTrace();
        }catch (Exception e1){
            e1.printStackTrace();
        }
        return subtypes;
    }

    public double getLat(){
        if(lat > -1){
            return lat;
        }
        try {
            lat = Double.parseDouble(jsonEvent.getJSONObject("meta").getJSONObject("loc").getString("lat"));
        } catch (JSONException e) {
            e.printStackTrace();
        }catch (Exception e1){
            e1.printStackTrace();
        }
        return lat;
    }

    public double getLng(){
        if(lng > -1){
            return lng;
        }
        try {
            lng = Double.parseDouble(jsonEvent.getJSONObject("meta").getJSONObject("loc").getString("lng"));
        } catch (JSONException e) {
            e.printStackTrace();
        }catch (Exception e1){
            e1.printStackTrace();
        }
        return lng;
    }

    /**
     * Parses the string form of "id". On failure it stays -1 and is retried on the next call.
     */
    public Integer getEventId(){
        if(eventId > -1){
            return eventId;
        }
        try {
            eventId = Integer.parseInt(jsonEvent.getString("id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }catch (Exception e1){
            e1.printStackTrace();
        }
        return eventId;
    }

    public Integer getRate(){
        if(rate > -1){
            return rate;
        }

        try {
            rate = Integer.parseInt(jsonEvent.getString("rating"));
        } catch (JSONException e) {
            e.printStackTrace();
        }catch (Exception e1){
            e1.printStackTrace();
        }
        return rate;
    }

    /**
     * Parses the same "meta"."loc" strings as getLat and getLng, but separately, and uses an empty
     * provider name. It stays null unless both coordinates parse.
     */
    public Location getLocation(){
        if(location != null){
            return location;
        }

        try {
            double lat = Double.parseDouble(jsonEvent.getJSONObject("meta").getJSONObject("loc").getString("lat"));
            double lng = Double.parseDouble(jsonEvent.getJSONObject("meta").getJSONObject("loc").getString("lng"));


            location = new Location("");

            location.setLatitude(lat);
            location.setLongitude(lng);
        } catch (JSONException e) {
            e.printStackTrace();
        }catch (Exception e1){
            e1.printStackTrace();
        }

        return location;
    }

    public String getEventLocation(){
        if(eventLocation != null){
            return eventLocation;
        }

        try {
            eventLocation = jsonEvent.getJSONObject("meta").getString("location");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e1){
            e1.printStackTrace();
        }

        return eventLocation;
    }

    public String getStarts(){
        if(starts != null){
            return starts;
        }

        try {
            starts = jsonEvent.getJSONObject("meta").getString("start");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e1){
            e1.printStackTrace();
        }

        return starts;
    }

    public String getEnds(){
        if(ends != null){
            return ends;
        }

        try {
            ends = jsonEvent.getJSONObject("meta").getString("end");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e1){
            e1.printStackTrace();
        }

        return ends;
    }

    /**
     * Any "has_child" value other than "0" counts as true. A missing key leaves the result null.
     */
    public Boolean getHasChilds(){
        if(hasChilds != null){
            return hasChilds;
        }

        try {
            if(jsonEvent.getString("has_child").equals("0")){
                hasChilds = false;
            }else{
                hasChilds = true;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e1){
            e1.printStackTrace();
        }
        return hasChilds;
    }

    /**
     * Takes the text before the first space of the start value and then its second dot-separated
     * part. For "14.03.2015 18:00", that gives 3. On any failure the month stays -1.
     */
    public Integer getMonth(){
        if(month > -1){
            return month;
        }

        try {
            String startsFormated = getStarts().split(" ")[0];
            month = Integer.parseInt(startsFormated.split("\\.")[1]);
        }catch (Exception e1){
            e1.printStackTrace();
        }

        return month;
    }

    /**
     * Takes the third dot-separated part of the same date text, so "14.03.2015 18:00" gives 2015.
     */
    public Integer getYear(){
        if(year > -1){
            return year;
        }

        try {
            String startsFormated = getStarts().split(" ")[0];
            year = Integer.parseInt(startsFormated.split("\\.")[2]);
        }catch (Exception e1){
            e1.printStackTrace();
        }

        return year;
    }

    /**
     * Compares the 1-based month and the full year. An event whose start cannot be parsed has -1
     * for both and matches no real month.
     */
    public boolean isDateInRange(int selectedMonth, int selectedYear){
        if(getYear() == selectedYear){
            if(getMonth() == selectedMonth){
                return true;
            }
        }
        return false;
    }

    /**
     * Compares each comma-separated subtype with instSubtype as a number. The first entry that is
     * not a number ends the search with false, even if a later entry would match.
     */
    public Boolean isInSubytpe(Integer instSubtype){
        getSubtypes();
        if(subtypes == null) return false;
        for(String subtype : subtypes){
            try {
                if(Integer.parseInt(subtype) == instSubtype){
                    return true;
                }
            }
            catch (Exception e){
                e.printStackTrace();
                break;
            }
        }

        return false;
    }


    /**
     * True when "subtype" is a non-empty string; a missing key gives false. Unlike getSubtypes,
     * this result is not cached.
     */
    public boolean isChildEvent(){
        try {
            if(jsonEvent.getString("subtype").length() > 0){
                return true;
            }
        } catch (JSONException e) {

        }
        return false;
    }

}
