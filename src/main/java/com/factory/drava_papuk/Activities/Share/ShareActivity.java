/*
 * Lets the user take a photo, upload it to the app's server, and share a text made from the typed
 * description and a link through the system chooser. Tapping the image button starts the camera,
 * which writes into a new MediaStore entry. On a good result the photo is scaled, shown, and
 * posted in the background by Upload_image, and its JSON reply sets link. The share button then
 * sends the description with link, or with the preview URL when no link came back. While this
 * screen exists, the global ImageLoader uses rounded corners, and onDestroy restores the plain
 * setup.
 */
package com.factory.drava_papuk.Activities.Share;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.factory.drava_papuk.Api.ApiSingleton;
import com.factory.drava_papuk.Api.CustomFontsLoader;
import com.factory.drava_papuk.Api.Helper;
import com.factory.drava_papuk.CustomViews.RoundedImageView;
import com.factory.drava_papuk.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareActivity extends Activity implements View.OnClickListener {
	Button buttonShare;
	EditText etShareDescription;
	ImageButton imageButtonShareImage;
	RoundedImageView shareImage;
	Boolean twSelected =  false;
	Boolean fbSelected =  false;
	Boolean gpSelected =  false;
	Boolean fsSelected =  false;
	/**
	 * Name of the extra multipart field that carries shareId in the upload. Both come from the
	 * intent extras and stay empty when there are none.
	 */
	private String shareKey;
	private String shareId;
	static final int TAKE_PHOTO = 0;
	static final int FSTAKE = 2;
	/**
	 * Holds the server reply once upload() finishes. onPreExecute clears it, so a failed upload
	 * leaves it null and it is reported as an error.
	 */
	private String sResponse;
	private String fname;
	/**
	 * Static, so the camera output URI stays set even if this activity instance is recreated in
	 * the same process while the camera runs.
	 */
	static Uri selectedImageUri;
	private String imageOnSDToUpload;
	/**
	 * Address the server returns for the uploaded photo. It is null until an upload succeeds, and
	 * while it is null the share text falls back to imageId.
	 */
	private String link;
	private String title = "";
	private String imageId = "";
	private String oldFileName = "";
	private boolean isImageTaken = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		// The rounded loader setup must be in place before imageId is displayed below, because
		// displayImage uses the loader's default options.
		configUniversalImageLoaderWithRoundedCornes();
		
		findAllViews();
		setListeners();
		setFonts();
		
		shareKey = "";
		shareId = "";
		
		Bundle b = getIntent().getExtras();
		// Without extras b is null and these calls throw. The exception is swallowed, so shareKey
		// and shareId keep their empty defaults.
		try {
			shareKey = b.getString("shareKey");
			shareId = b.getString("shareId");
		} catch (Exception e) {}
		System.out.println("shareKey " + shareKey + " shareId " +shareId);
		
		setTitle(getString(R.string.podijeli));
		
		try {
			title = b.getString("title");
			setTitle(title);
			imageId = b.getString("imageId");
		} catch (Exception e) {}
		
		// imageId keeps its empty default when there are no extras, and then no preview is loaded.
		if (!imageId.equals("")) {
			ImageLoader.getInstance().displayImage(imageId, shareImage);
		}
		
	}
	
	private void findAllViews() {
		imageButtonShareImage = (ImageButton)findViewById(R.id.imageButtonShareImage);
		shareImage = (RoundedImageView)findViewById(R.id.imageViewShareImage);
		etShareDescription = (EditText) findViewById(R.id.editTextShareDescription);
		buttonShare = (Button) findViewById(R.id.buttonShare);
	}
	
	private void setFonts() {
		etShareDescription.setTypeface(CustomFontsLoader.getTypeface(this, CustomFontsLoader.INTERFACE_REGULAR));
		buttonShare.setTypeface(CustomFontsLoader.getTypeface(this, CustomFontsLoader.INTERFACE_BOLD));	
	}
	
	private void setListeners(){
		
		buttonShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent share = new Intent(android.content.Intent.ACTION_SEND);
				share.setType("text/plain");
				
				// Example: with the description 'Nice view' and link set, the text is 'Nice view',
				// two spaces, then the link.
				if (link != null) {
					share.putExtra(Intent.EXTRA_TEXT, etShareDescription.getText() + "  " + link);
				} else {
					share.putExtra(Intent.EXTRA_TEXT, etShareDescription.getText() + "  " + imageId);		
				}
				share.putExtra(Intent.EXTRA_SUBJECT, title);

				startActivity(Intent.createChooser(share, "Share"));
			}
		});
		
		
		imageButtonShareImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tekePicture();
			}
		});
	
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.share, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
		}

	
	@Override
   	public void onActivityResult(int requestCode, int resultCode, Intent data) {
       		super.onActivityResult(requestCode, resultCode, data);

      		 // Only a successful camera result for TAKE_PHOTO continues. A cancelled capture
      		 // leaves the preview and any earlier link unchanged.
      		 if (requestCode == TAKE_PHOTO && resultCode == RESULT_OK) {  
       		 	isImageTaken = true;
       		 	displayImage();
      		 }    
   		}
   		
   	private void displayImage() {
   		Bitmap bitmap;
   			try {
   				// The downscaled bitmap is shown at once. ImageLoader then redraws the same URI
   				// with the rounded display options, and only after that does the upload start.
   				bitmap = MakeImageSmaller(selectedImageUri);
					shareImage.setImageBitmap(bitmap);
					ImageLoader.getInstance().displayImage(selectedImageUri.toString(), shareImage);
					handleImageUpload();
					
					oldFileName = fname;
		
				} catch (Exception e) {
					e.printStackTrace();
		}
   	}
      
   	private void handleImageUpload(){
   		 // Reads the DATA column of the MediaStore row behind the URI to get a file path, because
   		 // the multipart FileBody needs a File, not a content URI.
   		 imageOnSDToUpload = getRealPathFromURI(selectedImageUri);
     	 new Upload_image().execute();
   	}
   		
      
    private String getRealPathFromURI(Uri contentUri) {
    	Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
    	cursor.moveToFirst();
    	int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
    	String path = cursor.getString(column_index);
    	cursor.close();
    	return path;
    }
       
   	/**
   	 * Finds the largest power-of-two sample size that keeps both sides at or above minSize.
   	 * Example with minSize 720 px and a 4000x3000 photo: one halving gives 2000x1500 (scale 2),
   	 * the next gives 1000x750 (scale 4). A further halving would make the height 375, below 720,
   	 * so the photo decodes at scale 4 to about 1000x750.
   	 */
   	private Bitmap MakeImageSmaller(Uri u) throws IOException{
   		int minSize = Helper.getInstance().dpToPx(360);
   		BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions and allocates no pixels. That stream is
        // consumed, so a second stream is opened for the real decode.
        options.inJustDecodeBounds = true;
        InputStream boundsStream = getContentResolver().openInputStream(u);
        BitmapFactory.decodeStream(boundsStream, null, options);
        boundsStream.close();
   			
        int scale = 1;
        int halfWidth = options.outWidth;
        int halfheight = options.outHeight;
        while (true) {
        	if ((halfWidth/2) >= minSize  && (halfheight/2) >= minSize) {
        		halfWidth = halfWidth / 2;
        		halfheight = halfheight / 2;
        		scale *= 2;
            } else {
            	break;
            }
        }
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = scale;
        InputStream pixelsStream = getContentResolver().openInputStream(u);
        Bitmap bitmap = BitmapFactory.decodeStream(pixelsStream, null, o2);
        pixelsStream.close();
        return bitmap;
   	}
   		

   	private void tekePicture() {
		ContentValues values = new ContentValues();   
		values.put(MediaStore.Images.Media.TITLE, "Drava Picture");   
		values.put(MediaStore.Images.Media.DESCRIPTION,"Drava Papuk");   
		// Inserting an empty MediaStore row gives the URI the camera writes the full-size photo
		// into. The same URI is later read for display and for upload.
		selectedImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, selectedImageUri);
		startActivityForResult(intent, TAKE_PHOTO);
	}
   		
	/**
	 * Runs on the AsyncTask worker thread. Posts a multipart form with the photo file under
	 * 'photo' and one text field, named by shareKey, that holds shareId. Then stores the whole
	 * reply in sResponse.
	 */
	public void upload() throws Exception {

		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(ApiSingleton.API_ROOT_URL_V2_BASE + "/userUpload");

		File file = new File(imageOnSDToUpload);
		FileBody fb = new FileBody(file);
		
		MultipartEntity reqEntity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE);

		reqEntity.addPart("photo", fb);
		reqEntity.addPart(shareKey, new StringBody(shareId));

		httpPost.setEntity(reqEntity);
		HttpResponse response = httpClient.execute(httpPost);
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				response.getEntity().getContent(), "UTF-8"));
		StringBuilder s = new StringBuilder();

		// sResponse serves as the line buffer here and ends as null. The lines are joined without
		// separators, and the joined text replaces it afterwards.
		while ((sResponse = reader.readLine()) != null) {
			s = s.append(sResponse);
		}
		reader.close();
		httpClient.getConnectionManager().shutdown();
		this.sResponse = String.valueOf(s);

	}
	
	private void configUniversalImageLoaderWithRoundedCornes(){
		
		// ImageLoader is a process-wide singleton, so it is destroyed before being set up again
		// with new options. The rounded setup applies to every screen using the loader until
		// onDestroy swaps in the plain one.
		ImageLoader.getInstance().destroy();
		
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		   .displayer(new RoundedBitmapDisplayer(Helper.getInstance().dpToPx(38)))
		   .cacheInMemory(true)
		    .cacheOnDisc(true)
		    .build();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
		    getApplicationContext())
		    .defaultDisplayImageOptions(options)
		    .build();
		ImageLoader.getInstance().init(config);
	}
	
	private void configUniversalImageLoader(){
		ImageLoader.getInstance().destroy();
		
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		    .cacheInMemory(true)
		    .cacheOnDisc(true)
		    .build();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
		    getApplicationContext())
		    .defaultDisplayImageOptions(options)
		    .build();
		ImageLoader.getInstance().init(config);
	}
	
	/**
	 * Shows a cancelable progress dialog, calls upload() off the main thread, then back on the
	 * main thread turns the reply into link or an error toast.
	 */
	public class Upload_image extends AsyncTask<Void, Void, Void> {

		private final ProgressDialog dialog = new ProgressDialog(
				ShareActivity.this);

		@Override
		protected void onPreExecute() {
			// drop the reply and the link of an earlier photo
			sResponse = null;
			link = null;
			dialog.setMessage("Uploading...");
			dialog.setCancelable(true);
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... unused) {
			try {
				// Failures are only printed. If upload() throws before the reply is read,
				// sResponse is still null and onPostExecute shows the error toast.
				upload();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return (null);

		}

		@Override
		protected void onPostExecute(Void unused) {
			// The reply is handled only while the dialog is still up. If the user cancelled the
			// dialog, link stays null and no message is shown.
			if (dialog.isShowing()) {
				dialog.dismiss();
				if (sResponse != null) {
					try {
						JSONObject json = new JSONObject(sResponse);
						// A reply such as {"hasError":0,"content":...} sets link to content. A
						// non-zero hasError, a missing key or invalid JSON all end in the same
						// error toast.
						if (json.getInt("hasError") == 0) {
							link = json.getString("content");
						} else {
							Toast.makeText(getApplicationContext(),
									"Error uploading image", Toast.LENGTH_SHORT)
									.show();
						}
					} catch (JSONException e) {
						Toast.makeText(getApplicationContext(),
								"Error uploading image", Toast.LENGTH_SHORT)
								.show();
						e.printStackTrace();
					}
				} else {
					Toast.makeText(getApplicationContext(),
							"Error uploading image", Toast.LENGTH_SHORT)
							.show();
				}
			}

		}

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Restores the loader setup without rounded corners, so later screens no longer get this
		// screen's rounded display.
		configUniversalImageLoader();
	}

}
