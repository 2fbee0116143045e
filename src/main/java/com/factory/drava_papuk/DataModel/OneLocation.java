/*
 * Wraps one location's JSON object and reads its fields on demand. Most getters follow a path such
 * as "meta"/"basic" or "meta"/"loc", store the result in a field and return that field on later
 * calls. On a JSON or parse failure they print the stack trace and return the default. Numeric
 * caches start at -1 from setDefaults, and string, array and list caches start as null. getRate
 * looks up the location id in the ratings object held by ApiSingleton, and title and content are
 * resolved through Helper.
 */
package com.factory.drava_papuk.DataModel;

import android.location.Location;

import com.factory.drava_papuk.Api.ApiSingleton;
import com.factory.drava_papuk.Api.Helper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OneLocation {

    /**
     * Source object that every getter reads. Only the constructor assigns it.
     */
    private JSONObject jsonLocation;
    private ArrayList<String> images;
    /**
     * -1 marks "not yet read". getRate replaces it with the fetched score or with 5.
     */
    private Integer rate;
    private String addr;
    private String addr1;
    private String addr2;
    private String contact;
    private String mail;
    private String tel;
    private String web;
    private Integer locationId;
    private Location location;
    /**
     * lat and lng use -1 as "not yet parsed", and their getters parse again while the stored value
     * is not above -1.
     */
    private double lat;
    private double lng;
    private String[] subtypes;
    private ArrayList<String> servicesImages;

    /**
     * Prefix put before every file name read by getImages. It is public and non-final, so other
     * code can reassign it.
     */
    public static String PHOTO_URL = "http://photos.example/cms/photo/";

    /**
     * Object OneLocation used as model class and some convenience functions to easier access needed variables
     * @param jsonTrail JSONObject of one location
     */
    public OneLocation(JSONObject jsonTrail){
        // Sets the sentinels before the JSON is stored, so that every numeric getter starts in the
        // unread state.
        setDefaults();
        this.jsonLocation = jsonTrail;
    }

    void setDefaults() {
        rate = -1;
        lat = -1;
        lng = -1;
        locationId = -1;
    }

    /**
     * Returns title of location in selected language (from translations json object)
     * @return String title of location in selected language
     */
    public String getTitle() {
        try {
            // Not cached, so Helper resolves the title again on each call. A missing
            // "translations" object gives "".
            return Helper.getInstance().GetTitleFromTranslationsObject(jsonLocation.getJSONObject("translations"));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns description of location in selected language (from translations json object)
     * @return String description of location in selected language
     */
    public String getContent() {
        try {
            return Helper.getInstance().GetContentFromTranslationsObject(jsonLocation.getJSONObject("translations"));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns list of image urls of selected location
     * @return ArrayList list of image urls
     */
    public ArrayList<String> getImages() {
        // The list is created before it is filled, so a failed or empty read still leaves a
        // cached, possibly empty list that is never retried.
        if(images != null) return images;
        else images = new ArrayList<String>();

        // Reads keys "0" to "3" of "slike", each in its own try, so a missing key skips only that
        // slot. For example, {"0":"a.jpg","2":""} yields one entry, PHOTO_URL + "a.jpg".
        for(int j=0; j<4; j++) {
            try {
                String img = jsonLocation.getJSONObject("slike").getString(Integer.toString(j));
                if(img != null && !img.equals("")) {
                    img = PHOTO_URL + img;
                    images.add(img);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return images;
    }

    /**
     * Convenience function: returns the first item of the getImages list,
     * or null if the list is empty.
     * @return String image url of the first item in getImages list
     */
    public String getImage() {
        // Returns null rather than an empty string when no image was found.
        ArrayList<String> imgs = getImages();
        if(imgs != null && imgs.size() > 0)
            return imgs.get(0);
        else return null;
    }

    /**
     * Returns list of services image names mapped from the location's service ids
     * @return ArrayList list of services image names
     */
    public ArrayList<String> getServicesImages() {
        if(servicesImages != null) return servicesImages;
        else servicesImages = new ArrayList<String>();

        try {
            // Each service id string goes through the if chain below, ids outside "1"–"7" are
            // ignored, and order and duplicates follow the array. For example, ["5","1","5"] gives
            // ["service1","service2","service1"].
            JSONArray services = jsonLocation.getJSONObject("meta").getJSONArray("services");
            int n = services.length();
            for(int j =0; j<n; j++){
                String jService = services.getString(j);
                if(jService.equals("1")){
                    servicesImages.add("service2");
                }
                if(jService.equals("5")){
                    servicesImages.add("service1");
                }
                if(jService.equals("2")){
                    servicesImages.add("service7");
                }
                if(jService.equals("3")){
                    servicesImages.add("service8");
                }
                if(jService.equals("4")){
                    servicesImages.add("service6");
                }
                if(jService.equals("6")){
                    servicesImages.add("service4");
                }
                if(jService.equals("7")){
                    servicesImages.add("service5");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return servicesImages;
    }

    /**
     * Returns types of this location (comma separated numbers as in 1,2 or 1,3,5...)
     * @return String[] this pois types
     */
    public String[] getSubtypes() {
        // The value is cached only when parsing succeeds, so after a failure subtypes stays null
        // and the next call tries again.
        if(subtypes != null) return subtypes;
        try {
            // Splits on bare commas without trimming. "1,3,5" gives ["1","3","5"], while "1, 3"
            // gives ["1"," 3"].
            subtypes = jsonLocation.getString("subtype").split(",");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    return subtypes;
    }

    public double getLat(){
        if(lat > -1) return lat;
            try {
                // "loc" holds the coordinates as strings. A NumberFormatException from parseDouble
                // falls to the generic catch and leaves the value at -1.
                lat = Double.parseDouble(jsonLocation.getJSONObject("meta")
                        .getJSONObject("loc").getString("lat"));
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        return lat;
    }

    public double getLng(){
        if(lng > -1) return lng;
            try {
                lng = Double.parseDouble(jsonLocation.getJSONObject("meta")
                        .getJSONObject("loc").getString("lng"));
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        return lng;
    }

    /**
     * Returns location id
     * @return Integer id
     */
    public Integer getLocationId(){
        // The id is cached only once it has been parsed to a value above -1.
        if(locationId > -1) return locationId;
        try {
            // The id is stored as a string in the JSON and parsed here.
            locationId = Integer.parseInt(jsonLocation.getString("id"));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return locationId;
    }

    /**
     * Returns location score (from ratingsArray based on location id), 5 if none is set
     * @return Integer location score
     */
    public Integer getRate(){
        if(rate > -1) return rate;
        try {
            //ratingsArray have locations id's as JSONObject keys
            //here we use that key to determine location rating score
            rate = ApiSingleton.getInstance().
                    ratingsArray.getInt(String.valueOf(getLocationId()));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println("Rate je " + rate);
        // A stored 0 and a failed lookup (still -1) both become 5. For example, a rating of 0
        // returns 5, and a rating of 3 returns 3 and is cached.
        if(rate == 0 || rate == -1) rate = 5;
        return rate;
    }

    /**
     * Returns location as Location object
     * @return Location location
     */
    public Location getLocation(){
        // Parses the coordinates on its own, without using the lat and lng fields. On failure
        // location stays null and the next call tries again.
        if(location != null) return location;
        try {
            double lat = Double.parseDouble(jsonLocation.getJSONObject("meta")
                    .getJSONObject("loc").getString("lat"));
            double lng = Double.parseDouble(jsonLocation.getJSONObject("meta")
                    .getJSONObject("loc").getString("lng"));
            // Created only after both coordinates have parsed, so a Location with just one
            // coordinate set is never cached.
            location = new Location("");
            location.setLatitude(lat);
            location.setLongitude(lng);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return location;
    }

    public String getAddr(){
        if(addr != null) return addr;
        try {
            addr = jsonLocation.getJSONObject("meta")
                    .getJSONObject("basic").getString("address");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return addr;
    }

    public String getAddr1(){
        if(addr1 != null) return addr1;
        try {
            // Reads the same "address" key as getAddr.
            addr1 = jsonLocation.getJSONObject("meta")
                    .getJSONObject("basic").getString("address");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return addr1;
    }

    public String getAddr2(){
        if(addr2 != null) return addr2;
        try {
            // The second address line is the "city" value.
            addr2 = jsonLocation.getJSONObject("meta")
                    .getJSONObject("basic").getString("city");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return addr2;
    }

    public String getContact(){
        if(contact != null) return contact;
        try {
            contact = jsonLocation.getJSONObject("meta")
                    .getJSONObject("basic").getString("contact");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contact;
    }

    public String getFullAddress(){
        // String concatenation turns a null part into "null". For example, address "Main 1" with
        // no city gives "Main 1\nnull".
        return getAddr1() + "\n" + getAddr2();
    }

    public String getMail(){
        if(mail != null) return mail;
        try {
            mail = jsonLocation.getJSONObject("meta")
                    .getJSONObject("basic").getString("mail");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mail;
    }

    public String getTel(){
        if(tel != null) return tel;
        try {
            tel = jsonLocation.getJSONObject("meta")
                    .getJSONObject("basic").getString("phone");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tel;
    }

    public String getWeb(){
        if(web != null) return web;
        try {
            web = jsonLocation.getJSONObject("meta")
                    .getJSONObject("basic").getString("web");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return web;
    }

    public Boolean isInSubytpe(Integer type) {
        // Called only so that the subtypes field gets filled; the field is then read directly.
        getSubtypes();
        Boolean is = false;
        if (subtypes == null) return is;
        for (String t : subtypes) {
            try {
                // The first entry that does not parse ends the search with false, even if a later
                // entry matches. For example, ["1","x","3"] with type 3 gives false.
                int tInt = Integer.parseInt(t);
                // Unboxes type inside the try, so a null type throws, is caught, and the method
                // returns false.
                if(tInt == type) {
                    is = true;
                    break;
                }
                else
                    continue;
            } catch (Exception e) {
                break;
            }
        }
        return is;
    }
}
