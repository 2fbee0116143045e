/*
 * Wraps one info item's JSON object with getters that parse lazily and cache the result. A value
 * of -1 or null marks a field not yet read, and a failed lookup is logged and leaves that default.
 * Title and content come from "translations" through Helper, image URLs are PHOTO_URL plus the
 * names under "slike", and coordinates come from "meta"."loc". isRootInfo, getSubtypes and
 * isInSubytpe all read the "subtype" field.
 */
package com.factory.drava_papuk.DataModel;

import android.location.Location;

import com.factory.drava_papuk.Api.Helper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OneInfo {
    private JSONObject jsonInfo;
    private ArrayList<String> images;
    private String[] subtypes;
    /**
     * A value of -1 or below means not yet read, so a negative coordinate is parsed again on each
     * call.
     */
    private double lat;
    private Location location;
    private double lng;
    private Integer infoId;
    private Boolean hasChilds;

    public static String PHOTO_URL = "http://cms-host.example/cms/photo/";


    public OneInfo(JSONObject jsonObject){
        setDefaults();
        jsonInfo = jsonObject;
    }

    void setDefaults(){
        lat = -1;
        lng = -1;
        infoId = -1;
    }

    public String getTitle(){
        try {
            return Helper.getInstance().GetTitleFromTranslationsObject(jsonInfo.getJSONObject("translations"));
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        } catch (Exception e1){
            e1.printStackTrace();
            return "";
        }
    }

    public String getContent(){
        try {
            return Helper.getInstance().GetContentFromTranslationsObject(jsonInfo.getJSONObject("translations"));
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        } catch (Exception e1){
            e1.printStackTrace();
            return "";
        }
    }

    /**
     * Keys "0" to "3" under "slike" are tried and missing or empty ones skipped, giving 0 to 4
     * URLs. The list is cached even when empty.
     */
    public ArrayList<String> getImages(){
        if(images != null){
            return images;
        }

        images = new ArrayList<String>();

        for(int i = 0; i < 4; i++){
            try {
                // Each key is caught separately, so a missing key only skips that slot.
                String imageName = jsonInfo.getJSONObject("slike").getString(Integer.toString(i));
                if(imageName != null && !imageName.equals("")){
                    String fullImagePath = PHOTO_URL + imageName;
                    images.add(fullImagePath);
                }
            } catch (JSONException e) {
                e.printStackTrace();

            } catch (Exception e1){
                e1.printStackTrace();

            }
        }

        return images;
    }

    /**
     * Comma split of "subtype", so "2,5" gives two entries. It stays null while the key is missing
     * and is retried on the next call.
     */
    public String[] getSubtypes(){
        if(subtypes != null){
            return subtypes;
        }
        try {
            subtypes = jsonInfo.getString("subtype").split(",");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e1){
            e1.printStackTrace();
        }
        return subtypes;
    }

    /**
     * Root means "subtype" is present and empty. A non-empty value and a missing key both return
     * false.
     */
    public boolean isRootInfo()
    {
        try {
            if (jsonInfo.getString("subtype").length() > 0){
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public double getLat(){
        if(lat > -1){
            return lat;
        }
        try {
            lat = Double.parseDouble(jsonInfo.getJSONObject("meta").getJSONObject("loc").getString("lat"));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e1){
            e1.printStackTrace();
        }
        return lat;
    }

    public double getLng(){
        if(lng > -1){
            return lng;
        }
        try {
            lng = Double.parseDouble(jsonInfo.getJSONObject("meta").getJSONObject("loc").getString("lng"));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e1){
            e1.printStackTrace();
        }
        return lng;
    }

    /**
     * Stays -1 and is retried if "id" is missing or not an integer.
     */
    public Integer getInfoId(){
        if(infoId > -1){
            return infoId;
        }
        try {
            infoId = Integer.parseInt(jsonInfo.getString("id"));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e1){
            e1.printStackTrace();
        }
        return infoId;
    }

    /**
     * Stays null unless both coordinates parse. It is parsed apart from getLat and getLng, so it
     * does not fill their cached fields.
     */
    public Location getLocation(){
        if(location != null){
            return location;
        }

        try {
            double lat = Double.parseDouble(jsonInfo.getJSONObject("meta").getJSONObject("loc").getString("lat"));
            double lng = Double.parseDouble(jsonInfo.getJSONObject("meta").getJSONObject("loc").getString("lng"));


            location = new Location("");

            location.setLatitude(lat);
            location.setLongitude(lng);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e1){
            e1.printStackTrace();
        }

        return location;
    }

    /**
     * Any value except "0" means true; the result is null if "has_child" is missing.
     */
    public Boolean getHasChilds(){
        if(hasChilds != null){
            return hasChilds;
        }

        try {
            if(jsonInfo.getString("has_child").equals("0")){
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
     * Compares each subtype with instSubtype as a number. The first entry that is not a number
     * stops the search and returns false without logging.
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
                break;
            }
        }

        return false;
    }

}
