/*
 * Lets the user pick a rating of one to five stars for the location whose id arrives in the
 * launching intent as locId, then posts it to RATE_URL. Star clicks set userRate and redraw all
 * five stars. The rate button starts an Upload_Rating task only after a star is chosen. The task
 * shows a progress dialog and calls rateItem off the UI thread, which stores the response body in
 * the shared field sResponse. Back on the UI thread, that JSON is parsed to choose a success or
 * error toast.
 */
package com.factory.drava_papuk.Activities.Location;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.factory.drava_papuk.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class RateLocationActivity extends Activity implements View.OnClickListener{

    ImageView  ivStar1, ivStar2, ivStar3, ivStar4, ivStar5;
    Button buttonRate;

    String sResponse;

    /**
     * Zero means no star has been chosen yet; each star click sets a value from 1 to 5.
     */
    int userRate = 0;

    /**
     * Stays -1 when the intent carries no extras, because the resulting exception from getInt is
     * caught and only logged.
     */
    int locId = -1;

    public static String RATE_URL = "https://tourism-api.example/cms/api_v2/set-rate";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate_location);


        Bundle vars = getIntent().getExtras();

        try {
            locId = vars.getInt("locId");
        }catch(Exception e){

            e.printStackTrace();

        }

        setTitle(getString(R.string.ocijeni));

        findAllViews();
        setListeners();
    }

    private void findAllViews(){

        ivStar1 = (ImageView)findViewById(R.id.imageViewRateStar1);
        ivStar2 = (ImageView)findViewById(R.id.imageViewRateStar2);
        ivStar3 = (ImageView)findViewById(R.id.imageViewRateStar3);
        ivStar4 = (ImageView)findViewById(R.id.imageViewRateStar4);
        ivStar5 = (ImageView)findViewById(R.id.imageViewRateStar5);

        buttonRate = (Button)findViewById(R.id.buttonRateLoc);
    }

    private void setListeners(){
        ivStar1.setOnClickListener(this);
        ivStar2.setOnClickListener(this);
        ivStar3.setOnClickListener(this);
        ivStar4.setOnClickListener(this);
        ivStar5.setOnClickListener(this);

        buttonRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //send user rate to server!
                if (userRate > 0){
                    // With userRate still 0 the click does nothing, so the server only ever
                    // receives ratings from 1 to 5.
                    new Upload_Rating().execute();
                }
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.rate_location, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {

        // The cast holds because only the five stars use this listener; the rate button has its
        // own anonymous one.
        ImageView clickedStar = (ImageView)v;
        if (clickedStar == ivStar1){

            userRate = 1;

            ivStar1.setImageResource(R.drawable.rate_star_full);
            ivStar2.setImageResource(R.drawable.rate_star_empty);
            ivStar3.setImageResource(R.drawable.rate_star_empty);
            ivStar4.setImageResource(R.drawable.rate_star_empty);
            ivStar5.setImageResource(R.drawable.rate_star_empty);

        }
        else if (clickedStar == ivStar2){
            userRate = 2;

            ivStar1.setImageResource(R.drawable.rate_star_full);
            ivStar2.setImageResource(R.drawable.rate_star_full);
            ivStar3.setImageResource(R.drawable.rate_star_empty);
            ivStar4.setImageResource(R.drawable.rate_star_empty);
            ivStar5.setImageResource(R.drawable.rate_star_empty);

        }
        else if (clickedStar == ivStar3){
            userRate = 3;

            ivStar1.setImageResource(R.drawable.rate_star_full);
            ivStar2.setImageResource(R.drawable.rate_star_full);
            ivStar3.setImageResource(R.drawable.rate_star_full);

            ivStar4.setImageResource(R.drawable.rate_star_empty);
            ivStar5.setImageResource(R.drawable.rate_star_empty);

        }
        else if (clickedStar == ivStar4){
            userRate = 4;

            ivStar1.setImageResource(R.drawable.rate_star_full);
            ivStar2.setImageResource(R.drawable.rate_star_full);
            ivStar3.setImageResource(R.drawable.rate_star_full);
            ivStar4.setImageResource(R.drawable.rate_star_full);

            ivStar5.setImageResource(R.drawable.rate_star_empty);

        }
        else if (clickedStar == ivStar5){
            userRate = 5;

            ivStar1.setImageResource(R.drawable.rate_star_full);
            ivStar2.setImageResource(R.drawable.rate_star_full);
            ivStar3.setImageResource(R.drawable.rate_star_full);
            ivStar4.setImageResource(R.drawable.rate_star_full);
            ivStar5.setImageResource(R.drawable.rate_star_full);

        }

    }


    /**
     * Blocking network call, run from doInBackground so it stays off the UI thread. It returns
     * nothing and leaves the body in sResponse for onPostExecute to read.
     */
    public void rateItem(int postId,int rate) throws Exception{

        TelephonyManager tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // The device identifier is sent with each rating under the "imei" field.
        String uid = tManager.getDeviceId();


        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(RATE_URL);


        // All three fields are sent as text parts, so locId 12 with rating 4 posts "12" and "4".
        MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);


        reqEntity.addPart("imei", new StringBody(String.valueOf(uid)));
        reqEntity.addPart("post_id", new StringBody(String.valueOf(postId)));
        reqEntity.addPart("rate", new StringBody(String.valueOf(rate)));

        httpPost.setEntity(reqEntity);


        HttpResponse response = httpClient.execute(httpPost);
        BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
        StringBuilder sBuilder = new StringBuilder();

        // sResponse doubles as the line variable, so it is null when the loop ends. Lines are
        // joined without separators, so a body split as {"content": and "OK"} becomes
        // {"content":"OK"}.
        while ((sResponse = reader.readLine()) != null) {
            sBuilder.append(sResponse);
        }
        reader.close();
        // Shutting down the connection manager releases this client's connections, since a new
        // client is built for every rating.
        httpClient.getConnectionManager().shutdown();

        // Overwrites the null left by the loop with the full body; an exception before this point
        // leaves sResponse as whatever onPreExecute set.
        sResponse = String.valueOf(sBuilder);



    }

    public class Upload_Rating extends AsyncTask<Void, Void, Void> {

        /**
         * Created when the task is constructed, which happens in the rate button's click handler
         * on the UI thread.
         */
        private final ProgressDialog dialog = new ProgressDialog(RateLocationActivity.this);

        @Override
        protected void onPreExecute() {
            //drop the response of an earlier rating
            sResponse = null;
            this.dialog.setMessage("Rating in progress..");
            this.dialog.setCancelable(true);
            this.dialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                // Any failure is only logged. If it happens before the body is read, sResponse
                // stays null from onPreExecute and the error toast is shown.
                rateItem(locId,userRate);
            }catch (Exception e){
                e.printStackTrace();
            }

            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            // The dialog is cancelable, so a user who dismissed it while waiting gets no toast at
            // all.
            if (this.dialog.isShowing()) {
                this.dialog.dismiss();

                // Null here means the request or its reading failed before the body was stored.
                if (sResponse != null) {


                    JSONObject jsonObj = null;

                    try {
                        jsonObj = new JSONObject(sResponse);


                        // getString throws JSONException if "content" is missing, which also leads
                        // to the error toast.
                        String response = jsonObj.getString("content");

                        // Only the exact value "OK" counts as success; any other content shows the
                        // error toast.
                        if (response.equals("OK")){
                            Toast.makeText(getApplicationContext(), "Hvala na povratnoj informaciji!", Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(getApplicationContext(), "An error occurred!", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        Toast.makeText(getApplicationContext(), "An error occurred!", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "An error occurred!", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
