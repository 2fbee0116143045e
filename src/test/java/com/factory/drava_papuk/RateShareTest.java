/*
 * Covers rating a place and sharing it. A rating goes to the server at base, and the totals are
 * read back from get-ratings before and after the post. Sharing is checked through the chooser
 * intent that wraps the ACTION_SEND intent. A camera photo is supplied by a media store provider
 * registered for the test, then uploaded, and the server's upload log and photo URL confirm it
 * arrived. The last test points the app at a port with no listener to produce a failed upload.
 */
package com.factory.drava_papuk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.widget.EditText;

import com.factory.drava_papuk.Activities.Location.LocationActivity;
import com.factory.drava_papuk.Activities.Location.RateLocationActivity;
import com.factory.drava_papuk.Activities.Share.ShareActivity;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RateShareTest extends AppTestBase {

    /**
     * Fetches all ratings and reads the integer stored under the place id string, so a post is
     * confirmed by its effect on the server.
     */
    private static int rating(String id) throws Exception {
        try (InputStream in = new URL(base + "/cms/api_v2/get-ratings").openStream()) {
            return new JSONObject(new String(in.readAllBytes(), "UTF-8")).getInt(id);
        }
    }

    /**
     * Opens the place through LocationTest.openPlace, taps its rate button, and returns the rating
     * screen it started.
     */
    private static RateLocationActivity openRate(int locId) throws Exception {
        LocationActivity place = LocationTest.openPlace(locId);
        place.findViewById(R.id.buttonLocationRateLocation).performClick();
        return follow(place);
    }

    @Test
    public void fourStarsArePostedAndThanked() throws Exception {
        assertEquals(3, rating("112"));
        RateLocationActivity rate = openRate(112);
        rate.findViewById(R.id.imageViewRateStar4).performClick();
        rate.findViewById(R.id.buttonRateLoc).performClick();
        // The toast only appears after the server answers the post, so the test polls until there
        // is one.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Hvala na povratnoj informaciji!", ShadowToast.getTextOfLatestToast());
        // the held 3 and the posted 4 average to 3.5, rounded to 4
        assertEquals(4, rating("112"));
    }

    @Test
    public void noStarPostsNothingAndErrorAnswerToasts() throws Exception {
        RateLocationActivity rate = openRate(116);
        rate.findViewById(R.id.buttonRateLoc).performClick();
        // With no star chosen, the rate button posts nothing: no toast appears and the held rating
        // stays at 3.
        idle();
        assertNull(ShadowToast.getLatestToast());
        assertEquals(3, rating("116"));

        // RATE_URL is a mutable static, so pointing it at a path the server does not serve makes
        // the next post get an error answer.
        RateLocationActivity.RATE_URL = base + "/cms/api_v2/no-such-endpoint";
        rate.findViewById(R.id.imageViewRateStar2).performClick();
        rate.findViewById(R.id.buttonRateLoc).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("An error occurred!", ShadowToast.getTextOfLatestToast());
        assertEquals(3, rating("116"));
    }

    /**
     * Types the description, presses share, requires a chooser, and returns the ACTION_SEND intent
     * wrapped inside it.
     */
    private static Intent shareText(ShareActivity share, String description) {
        ((EditText) share.findViewById(R.id.editTextShareDescription)).setText(description);
        share.findViewById(R.id.buttonShare).performClick();
        Intent chooser = nextStarted(share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void shareSendsDescriptionWithImage() throws Exception {
        LocationActivity place = LocationTest.openPlace(101);
        place.findViewById(R.id.buttonLocationShareLocation).performClick();
        ShareActivity share = follow(place);
        Intent send = shareText(share, "Lijep dvorac");
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text is the description, two spaces, then the URL of the place's first photo.
        assertEquals("Lijep dvorac  " + base + "/cms/photo/dvorac.png", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Pejačević Castle", send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    /** The device's media store: the camera app writes the photo into the row the app inserted. */
    public static class DeviceMediaStore extends ContentProvider {
        /**
         * Must be set before the app queries or opens the media row, since query and openFile both
         * read it.
         */
        static File photo;

        @Override public boolean onCreate() { return true; }
        @Override public Uri insert(Uri uri, ContentValues values) { return ContentUris.withAppendedId(uri, 1); }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {photo.getAbsolutePath()});
            return cursor;
        }
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            return ParcelFileDescriptor.open(photo, ParcelFileDescriptor.MODE_READ_ONLY);
        }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void cameraPhotoIsUploadedAndItsLinkShared() throws Exception {
        // A real PNG is copied into a temporary file so the size of the uploaded bytes can be
        // checked against it.
        DeviceMediaStore.photo = File.createTempFile("camera", ".png");
        Files.copy(new File("stubs/server/data/photo/jezero.png").toPath(), DeviceMediaStore.photo.toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // Registering under MediaStore.AUTHORITY sends the app's media store calls to
        // DeviceMediaStore.
        Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
        // The field prefix is the id key the upload must carry: location_id for a place and
        // event_id for an event.
        ShareActivity share = shareCameraPhoto(LocationTest.openPlace(113), R.id.buttonLocationShareLocation, "location_id=113 ");
        shareCameraPhoto(CalendarTest.openEvent(402), R.id.buttonCalendarShare, "event_id=402 ");

        // a second photo whose upload cannot connect says so, and the first photo's link is not shared
        try (ServerSocket closed = new ServerSocket(0)) {
            pointAt("http://127.0.0.1:" + closed.getLocalPort());
        }
        share.findViewById(R.id.imageButtonShareImage).performClick();
        // The camera result is delivered straight to the Share screen, as in shareCameraPhoto.
        shadowOf(share).receiveResult(shadowOf(share).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK, null);
        waitFor(() -> uploadDone());
        assertEquals("Error uploading image", ShadowToast.getTextOfLatestToast());
        assertEquals("Kupanje  " + base + "/cms/photo/jezero.png", shareText(share, "Kupanje").getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Takes a photo on the Share screen that the given button opens, and shares its uploaded link. */
    private static ShareActivity shareCameraPhoto(android.app.Activity from, int shareButton, String field) throws Exception {
        from.findViewById(shareButton).performClick();
        ShareActivity share = follow(from);
        share.findViewById(R.id.imageButtonShareImage).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(share).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The upload count is taken before the result is delivered, so the new entry's index is
        // known.
        int uploads = server.uploads.size();
        shadowOf(share).receiveResult(camera.intent, android.app.Activity.RESULT_OK, null);
        waitFor(() -> uploadDone());
        assertEquals(uploads + 1, server.uploads.size());
        // Each upload log entry is the id field, a space, and the stored file name, so the name
        // starts after the first space.
        String upload = server.uploads.get(uploads);
        assertTrue(upload, upload.startsWith(field));
        String name = upload.substring(upload.indexOf(' ') + 1);

        Intent send = shareText(share, "Kupanje");
        assertEquals("Kupanje  " + base + "/cms/photo/" + name, send.getStringExtra(Intent.EXTRA_TEXT));
        // The photo is downloaded from its shared URL and its length compared with the file the
        // provider served.
        try (InputStream in = new URL(base + "/cms/photo/" + name).openStream()) {
            assertEquals(DeviceMediaStore.photo.length(), in.readAllBytes().length);
        }
        return share;
    }

    /** The upload's progress dialog was shown and is gone again. */
    private static boolean uploadDone() {
        return ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing();
    }
}
