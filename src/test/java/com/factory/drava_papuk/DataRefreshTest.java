/*
 * Covers how the app refreshes its data from the server. Served files are stored in the app's
 * files folder and read back when the server is down, while an error answer leaves the bundled
 * data in place. A last test checks the distance, date-formatting and subtype rules on their own.
 */
package com.factory.drava_papuk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.factory.drava_papuk.Api.ApiSingleton;
import com.factory.drava_papuk.Api.Helper;
import com.factory.drava_papuk.DataModel.OneEvent;
import com.factory.drava_papuk.DataModel.OneInfo;

import java.io.File;
import java.nio.file.Files;

import cms.CmsServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DataRefreshTest extends AppTestBase {

    /**
     * The path where the app keeps its downloaded copy of the file with this name.
     */
    private static File stored(String name) {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
    }

    @Test
    public void servedDataIsStoredAndUsedWhileServerIsDown() throws Exception {
        File folder = Files.createTempDirectory("cms").toFile();
        Files.writeString(new File(folder, "locations.json").toPath(), Files.readString(
                new File("src/main/assets/locations.json").toPath()).replace("Pejačević Castle", "Pejačević Castle Museum"));
        CmsServer cms = new CmsServer(0, folder, new File("src/main/assets"));
        pointAt("http://127.0.0.1:" + cms.port());
        startHome();
        // Waits for all five files, since the downloads finish on background threads.
        waitFor(() -> stored("locations.json").length() > 0 && stored("events.json").length() > 0
                && stored("infos.json").length() > 0 && stored("location_routes.json").length() > 0 && stored("ratings.json").length() > 0);
        assertTrue(Files.readString(stored("ratings.json").toPath()).startsWith("{\"101\":4"));
        cms.stop();

        // a later start with the server down reads the stored copy
        ApiSingleton.getInstance().initData();
        assertEquals("Pejačević Castle Museum", ApiSingleton.getInstance().getLocationById(101).getTitle());
    }

    @Test
    public void errorAnswerKeepsBundledData() throws Exception {
        pointAt(base + "/no-such-cms");
        startHome();
        // A fixed pause, since there is no file to wait for; the error answer must leave no stored
        // copy behind.
        Thread.sleep(300);
        assertTrue(!stored("locations.json").exists());
        assertEquals("Pejačević Castle", ApiSingleton.getInstance().getLocationById(101).getTitle());
    }

    @Test
    public void distanceDatesAndSubtypesFollowTheirRules() throws Exception {
        // One degree of latitude at the same longitude gives 111195 m, the great-circle length for
        // an earth radius of about 6371 km.
        assertEquals(111195, ApiSingleton.calculateDistance(45, 17, 46, 17));
        assertEquals(0, ApiSingleton.calculateDistance(45.5, 17.5, 45.5, 17.5));
        startHome();
        Helper helper = Helper.getInstance();
        // Day 00 on either end of the range shows that end as a month name and year.
        assertEquals("March 2027. - May 2027", helper.formattDateForTextView("00.03.2027", "00.05.2027"));
        assertEquals("March 2027. - 05.05.2027", helper.formattDateForTextView("00.03.2027", "05.05.2027"));
        assertEquals("05.03.2027 - May 2027.", helper.formattDateForTextView("05.03.2027", "00.05.2027"));
        // A time of 00:00 is dropped and any other time is kept; a null start gives empty text.
        assertEquals("12.05.2027", helper.formattDateForTextView("12.05.2027 00:00", ""));
        assertEquals("12.05.2027 18:30", helper.formattDateForTextView("12.05.2027 18:30", ""));
        assertEquals("", helper.formattDateForTextView(null, ""));
        // an entry without a subtype belongs to none
        assertFalse(new OneEvent(new JSONObject("{}")).isInSubytpe(401));
        assertFalse(new OneInfo(new JSONObject("{}")).isInSubytpe(1));
    }
}
