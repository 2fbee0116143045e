/*
 * Process-wide holder shared by the app's screens: it keeps the chosen language, screen density,
 * tablet flag, localized month names and the most recently loaded location, route and info lists.
 * It also formats translated JSON text and date ranges using that state. Callers get the single
 * instance through getInstance. They must run setMonths and setDensity before
 * formattDateForTextView or dpToPx depend on them. The translation getters read lang, which starts
 * at 1, and key 1 also serves as their fallback language.
 */
package com.factory.drava_papuk.Api;

import android.content.res.Resources;

import com.factory.drava_papuk.DataModel.OneInfo;
import com.factory.drava_papuk.DataModel.OneLocation;
import com.factory.drava_papuk.DataModel.OneRoute;
import com.factory.drava_papuk.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Helper {

    /**
     * Created lazily by the first getInstance call and then returned to every later caller.
     */
    private static Helper ourInstance;

    /**
     * Twelve localized month names, with index 0 for the first month. Entries stay null until
     * setMonths fills them, and formattDateForTextView reads them at month number minus one.
     */
    public String[] months;

    public Integer lang;
    /**
     * Stays 0 until setDensity is called, in which case dpToPx returns 0 for any input.
     */
    private float density;

    private boolean isTablet = false;

    private ArrayList<OneLocation> lastLocationsList;
    private ArrayList<OneRoute> lastRoutesList;

    private ArrayList<OneInfo> lastInfoList;

    public static Helper getInstance() {
        if(ourInstance == null) {
            ourInstance = new Helper();
        }
        return ourInstance;
    }

    private Helper() {
        months = new String[12];
        lang = 1;
    }


    /**
     * Must run before formattDateForTextView handles a day of "00"; otherwise the month entry is
     * null and the text shows "null".
     */
    public void setMonths(Resources res) {
        months[0] = res.getString(R.string.sijecanj);
        months[1] = res.getString(R.string.veljaca);
        months[2] = res.getString(R.string.ozujak);
        months[3] = res.getString(R.string.travanj);
        months[4] = res.getString(R.string.svibanj);
        months[5] = res.getString(R.string.lipanj);
        months[6] = res.getString(R.string.srpanj);
        months[7] = res.getString(R.string.kolovoz);
        months[8] = res.getString(R.string.rujan);
        months[9] = res.getString(R.string.listopad);
        months[10] = res.getString(R.string.studeni);
        months[11] = res.getString(R.string.prosinac);
    }

    public void setLang(Integer lang) {
        this.lang = lang;
    }

    /**
     * Rounds to the nearest pixel, e.g. 10 dp at density 1.5 gives 15.
     */
    public int dpToPx(int dp) {
        return Math.round(dp*density);
    }

    public void setDensity(float density) {
        this.density = density;
    }

    /**
     * Reads obj[lang].title, and a title of one character or less falls back to obj["1"].title. If
     * the lang entry or its title key is absent, the exception is printed and an empty string is
     * returned without trying the fallback.
     */
    public String GetTitleFromTranslationsObject(JSONObject obj) {
        String ret = "";
        try {
            if(obj.getJSONObject(String.valueOf(lang)).getString("title").length()>1) {
                ret = obj.getJSONObject(String.valueOf(lang)).getString("title");
            }
            else {
                ret = obj.getJSONObject(String.valueOf(1)).getString("title");
            }
        } catch (JSONException ex1) {
            ex1.printStackTrace();
        } catch (Exception ex1) {
            ex1.printStackTrace();
        }

        return ret;
    }

    /**
     * Same lookup and fallback as GetTitleFromTranslationsObject, applied to the content field
     * instead of the title.
     */
    public String GetContentFromTranslationsObject(JSONObject obj) {
        String ret = "";
        try {
            if(obj.getJSONObject(String.valueOf(lang)).getString("content").length()>1) {
                ret = obj.getJSONObject(String.valueOf(lang)).getString("content");
            }
            else {
                ret = obj.getJSONObject(String.valueOf(1)).getString("content");
            }
        } catch (JSONException ex1) {
            ex1.printStackTrace();
        } catch (Exception ex1) {
            ex1.printStackTrace();
        }

        return ret;
    }

    /**
     * Strings longer than 10 characters are treated as a date and a time separated by a space, and
     * shorter ones as day.month.year. dateTo must be non-null, and an empty dateTo means a single
     * date.
     */
    public String formattDateForTextView(String date, String dateTo) {
        if (date != null && date.length() > 10) {
            if (dateTo.length() > 0) {
                String fromDate = date.split(" ")[0];
                String fromTime = date.split(" ")[1];
                String toDate = dateTo.split(" ")[0];
                String fromHours = fromTime.split(":")[0];
                String fromMinutes = fromTime.split(":")[1];
                // A start time of midnight means no time was given, so only the date parts are
                // shown: "05.03.2020 00:00" to "07.03.2020 10:00" gives "05.03.2020 - 07.03.2020".
                if (fromHours.equals("00") && fromMinutes.equals("00")){
                    date = fromDate + " - " + toDate;
                }
                else{
                    date = date + " - " + dateTo;
                }
            } else {
                String fromDate = date.split(" ")[0];
                String toTime = date.split(" ")[1];
                String toHours = toTime.split(":")[0];
                String toMinutes = toTime.split(":")[1];
                // A single date at midnight drops its time, so "05.03.2020 00:00" becomes
                // "05.03.2020"; any other time keeps the full string.
                if (toHours.equals("00") && toMinutes.equals("00")){
                    date = fromDate;
                }
            }
        } else {
            if(date != null) {
                String fromYear = date.split("\\.")[2];
                String fromMonth = date.split("\\.")[1];
                String fromDay = date.split("\\.")[0];

                if (dateTo.length() > 0) {
                    String toYear = dateTo.split("\\.")[2];
                    String toMonth = dateTo.split("\\.")[1];
                    String toDay = dateTo.split("\\.")[0];
                    // a day of "00" means only month and year are known
                    if (fromDay.equals("00") && toDay.equals("00")) {
                        date = months[Integer.parseInt(fromMonth) - 1] + " " + fromYear + ". - " + months[Integer.parseInt(toMonth) - 1] + " " + toYear;
                    } else if (fromDay.equals("00") && !toDay.equals("00")) {
                        // For example, "00.03.2020" to "15.04.2020" gives the name in months[2]
                        // followed by " 2020. - 15.04.2020".
                        date = months[Integer.parseInt(fromMonth) - 1] + " " + (fromYear + ".") + " - " + dateTo;
                    } else if (!fromDay.equals("00") && toDay.equals("00")) {
                        date = date + " - " + months[Integer.parseInt(toMonth) - 1] + " " + (toYear + ".");
                    } else {
                        date = date + " - " + dateTo;
                    }
                } else {
                    if (fromDay.equals("00")) {
                        date = months[Integer.parseInt(fromMonth) - 1] + " " + fromYear + ".";
                    }
                }
            } else {
                // A null date yields an empty string, and dateTo is not read in that case.
                date = "";
            }
        }

        return date;
    }


    public void setTablet(boolean tablet) {
        isTablet = tablet;
    }

    public boolean getIsTablet() {
        return isTablet;
    }

    /**
     * Keeps the list reference as given so another screen can read it back; each getter returns
     * null until its setter has run.
     */
    public void setLastLocationsList(ArrayList<OneLocation> list) {
        lastLocationsList = list;
    }

    public void setLastRoutesList(ArrayList<OneRoute> list) {
        lastRoutesList = list;
    }

    public ArrayList<OneLocation> getLastLocationsList() {
        return lastLocationsList;
    }

    public ArrayList<OneRoute> getLastRoutesList() {
        return lastRoutesList;
    }

    public void setLastInfoList(ArrayList<OneInfo> list) {
        lastInfoList = list;
    }

    public ArrayList<OneInfo> getLastInfoList() {
        return lastInfoList;
    }



}
