/*
 * Keeps the app's shared JSON data in one lazily created instance. That instance downloads the
 * daily currency rates from a web API, holds the parsed rows in memory and caches the raw JSON in
 * private internal storage. File, asset and preference access all go through the context given to
 * config, so config has to be called before the first download finishes. Reads fall back from
 * internal storage to the bundled assets, and each write runs on its own new thread. The day the
 * rates were fetched is kept in currencyDate and stored in the "opts" preferences, so a cached
 * copy can report it later.
 */
package com.factory.drava_papuk.DataModel;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.text.format.Time;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataProvider {
    private Context context;
    /**
     * Parsed rows of the last currency load; null until onPostExecute has parsed a JSON array.
     */
    private ArrayList<CountryCurrency> currencyData;
    /**
     * Day the rates were fetched, written as day.month.year. with a trailing dot, for example
     * 5.3.2015.; empty until a load or a fallback sets it.
     */
    public String currencyDate = "";

    public static String RATES_URL = "http://hnbex.eu/api/v1/rates/daily";

    private static DataProvider ourInstance;

    /**
     * The first call creates the instance and starts the currency download at once. Later calls
     * return that same object without downloading again.
     */
    public static DataProvider getInstance() {
        if(ourInstance == null){
            ourInstance = new DataProvider();
            ourInstance.downloadCurrency();
        }
        return ourInstance;
    }

    /**
     * Each call starts a new AsyncTask. Its result arrives later in onPostExecute on the main
     * thread, which replaces currencyData.
     */
    public void downloadCurrency(){
        LoadCurrencyFromWeb currencyDownloader = new LoadCurrencyFromWeb();
        currencyDownloader.execute(RATES_URL);

    }


    private DataProvider() {

    }

    public void config(Context appContext){
        context = appContext;
    }

    /**
     * Fetches urlString on a new thread and saves the body to localFileName through saveJson, but
     * only on HTTP 200. readLine drops the line breaks, so the lines are joined without them. The
     * method returns before the download finishes, and failures are only logged.
     */
    public void loadJSONFromWeb(final String urlString, final String localFileName){
        Thread downloadingThread = new Thread(new Runnable() {
            public void run() {
                StringBuilder builder = new StringBuilder();
                HttpClient client = new DefaultHttpClient();
                HttpGet httpGet = new HttpGet(urlString);
                try{
                    HttpResponse response = client.execute(httpGet);
                    StatusLine statusLine = response.getStatusLine();
                    int statusCode = statusLine.getStatusCode();
                    if(statusCode == 200){
                        HttpEntity entity = response.getEntity();
                        InputStream content = entity.getContent();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(content));
                        String line;
                        while((line = reader.readLine()) != null){
                            builder.append(line);
                        }
                        reader.close();
                        client.getConnectionManager().shutdown();

                        String jsonString = builder.toString();
                        DataProvider.this.saveJson(jsonString, localFileName);
                    }
                }catch (ClientProtocolException e){
                    e.printStackTrace();
                }catch (IOException e1){
                    e1.printStackTrace();
                }
            }
        });
        downloadingThread.start();
    }

    /**
     * Downloads each given URL in the background and returns the bodies of all 200 responses
     * joined into one string. onPostExecute then parses that string as a single JSON array.
     */
    public class LoadCurrencyFromWeb extends AsyncTask<String , Void ,String> {
        @Override
        protected String doInBackground(String... uri) {
            StringBuilder builder = new StringBuilder();
            for(String oneUrl : uri){
                HttpClient client = new DefaultHttpClient();
                HttpGet httpGet = new HttpGet(oneUrl);
                try{
                    HttpResponse response = client.execute(httpGet);
                    StatusLine statusLine = response.getStatusLine();
                    int statusCode = statusLine.getStatusCode();
                    if(statusCode == 200){
                        HttpEntity entity = response.getEntity();
                        InputStream content = entity.getContent();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(content));
                        String line;
                        while((line = reader.readLine()) != null){
                            builder.append(line);
                        }
                        reader.close();
                        client.getConnectionManager().shutdown();
                    }
                }catch (ClientProtocolException e){
                    e.printStackTrace();
                }catch (IOException e1){
                    e1.printStackTrace();
                }
            }

            // Empty when every request failed or answered with a status other than 200, which
            // makes onPostExecute fall back to the cached file.
            return builder.toString();
        }

        protected void onPostExecute(String currencyJSon) {
            String jsonData;
            // A non-empty download is stamped with today's date, cached to currency.json and used.
            // Otherwise the last cached copy, or the bundled asset, is read, and that read also
            // restores currencyDate.
            if(currencyJSon != null && currencyJSon.length() > 0){
                Time now = new Time(Time.getCurrentTimezone());
                now.setToNow();
                // Time.month is zero-based
                currencyDate = Integer.toString(now.monthDay) + "." + Integer.toString(now.month + 1) + "." + Integer.toString(now.year) + ".";
                // saveJson writes on another thread, so the file may not exist yet when this
                // method returns.
                saveJson(currencyJSon, "currency.json");
                saveToPreferance("currencyDate", currencyDate);
                jsonData = currencyJSon;
            }else{
                jsonData = loadJSONFromInternalStorage("currency.json");
            }

            try {
                JSONArray currencyJSONArray = new JSONArray(jsonData);
                // The list is replaced only after the outer array has parsed. If the string is not
                // an array, the previous list is kept. Rows that fail to parse are skipped one by
                // one.
                currencyData = new ArrayList<CountryCurrency>();
                int size = currencyJSONArray.length();
                for (int i = 0; i < size; i++) {
                    try {
                        JSONObject jsonObject = currencyJSONArray.getJSONObject(i);
                        CountryCurrency oneRow = new CountryCurrency(jsonObject);
                        currencyData.add(oneRow);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Joins the file's lines without line breaks. It falls back to the asset of the same name when
     * the file is missing or a read fails. Reading currency.json here also restores currencyDate
     * from the preferences.
     */
    public String loadJSONFromInternalStorage(String filename){
        StringBuilder builder = new StringBuilder();
        FileInputStream fis;
        try {
            fis = context.openFileInput(filename);
        } catch (FileNotFoundException e) {
            return loadJSONFromAssests(filename);
        }

        InputStreamReader isr = new InputStreamReader(fis);
        BufferedReader bufferedReader = new BufferedReader(isr);
        try{
            String line;
            while((line = bufferedReader.readLine()) != null){
                builder.append(line);
            }
            bufferedReader.close();
            if(filename.equals("currency.json")){
                // This is reached only after a full read, so after a failed read the asset
                // fallback sets the date instead.
                currencyDate = getFromPreferances("currencyDate");
            }
        }catch (IOException e){
            return loadJSONFromAssests(filename);
        }
        return builder.toString();
    }


    /**
     * Copies the named asset byte by byte into memory. For currency.json, currencyDate is set to a
     * fixed date.
     */
    public String loadJSONFromAssests(String filename){
        InputStream is = null;
        AssetManager assetsManager = context.getAssets();
        try {
            is = assetsManager.open(filename);
        } catch (IOException e) {
            e.printStackTrace();
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            int byteRead;
            while ((byteRead = is.read()) != -1)
            {
                baos.write(byteRead);
            }
            is.close();
        }catch (IOException ex){
            ex.printStackTrace();
        }
        if(filename.equals("currency.json")){
            currencyDate = "3.10.2014.";
        }

        // ByteArrayOutputStream.toString decodes with the platform default charset.
        return baos.toString();

    }

    /**
     * Writes json to the app-private file fileName on a new thread and replaces any earlier
     * content. The call returns at once, and errors are only logged.
     */
    public void saveJson(final String json, final String fileName){
        Thread savingThread = new Thread(new Runnable() {
            public void run() {
                //saving JSON to internal storage
                FileOutputStream outputStream;
                try {
                    outputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
                    outputStream.write(json.getBytes());
                    outputStream.close();

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        savingThread.start();
    }

    /**
     * Reads through loadJSONFromInternalStorage, so a missing file falls back to the asset.
     * Returns null when the text is not a JSON array.
     */
    public JSONArray getJSONArray(String fileName){
        String jsonString = loadJSONFromInternalStorage(fileName);
        if(jsonString != null){
            JSONArray jsonData;
            try {
                jsonData = new JSONArray(jsonString);
            } catch (JSONException e) {
                return null;
            }
            return jsonData;
        }

        return null;
    }

    /**
     * Same path as getJSONArray, but returns null when the text is not a JSON object.
     */
    public JSONObject getJSONObject(String fileName){
        String jsonString = loadJSONFromInternalStorage(fileName);
        if(jsonString != null){
            JSONObject jsonData;
            try {
                jsonData = new JSONObject(jsonString);
            } catch (JSONException e) {
                return null;
            }
            return jsonData;
        }

        return null;
    }

    /**
     * Null until the first download task has parsed its data.
     */
    public ArrayList<CountryCurrency> getCurrencyData(){
        return currencyData;
    }

    /**
     * Stores a string in the private "opts" preferences; commit writes it synchronously on the
     * calling thread.
     */
    public void saveToPreferance(String key, String value){
        SharedPreferences settings = context.getSharedPreferences("opts", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public String getFromPreferances(String key){
        SharedPreferences settings =context.getSharedPreferences("opts", Context.MODE_PRIVATE);
        // Gives an empty string when the key was never stored.
        return settings.getString(key, "");
    }
}
