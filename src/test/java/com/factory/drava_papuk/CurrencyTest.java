/*
 * Checks the exchange-rate screen against three sources of rates: the bundled copy when the
 * download fails, a freshly downloaded copy dated today, and that download's stored copy on a
 * later offline start. It also checks the converter in both directions and with a newly picked
 * currency. downloadRates clears DataProvider's date, asks for rates and runs the main looper
 * until a date is set again, so each screen opens on settled data. URLs on port 1 of the local
 * host, where nothing listens, make the download fail.
 */
package com.factory.drava_papuk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.factory.drava_papuk.Activities.Currency.CurrencyActivity;
import com.factory.drava_papuk.DataModel.DataProvider;

import java.io.File;
import java.nio.file.Files;
import java.time.Instant;
import java.util.Calendar;

import cms.CmsServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPopupMenu;

public class CurrencyTest extends AppTestBase {

    /** Asks for today's rates, as the app's start does, and waits for the answer. */
    private static void downloadRates(String url) throws InterruptedException {
        DataProvider.RATES_URL = url;
        // Clearing the date first means the wait below ends only once this request's result, or
        // its fallback, has been applied.
        DataProvider.getInstance().currencyDate = null;
        DataProvider.getInstance().downloadCurrency();
        // waitFor gives up without failing after 200 rounds of 25 ms, about five seconds; a late
        // answer then shows up as a failed assertion below.
        waitFor(() -> DataProvider.getInstance().currencyDate != null);
    }

    private static CurrencyActivity openRates() {
        return start(CurrencyActivity.class, new Intent(RuntimeEnvironment.getApplication(), CurrencyActivity.class));
    }

    @Test
    public void bundledRatesShowWithTheirDate() throws Exception {
        startHome();
        // The download fails here, so the rates bundled with the app are shown with their own
        // date, 3.10.2014.
        downloadRates("http://127.0.0.1:1/api/v1/rates/daily");
        CurrencyActivity rates = openRates();
        assertEquals("Exchange rates on 3.10.2014.", text(rates, R.id.textViewCurrencyDateToday));
        assertEquals("7.60", text(rates, R.id.textViewCurrencyEURBuying));
        assertEquals("7.62", text(rates, R.id.textViewCurrencyEURMedian));
        assertEquals("7.65", text(rates, R.id.textViewCurrencyEURSelling));
        // HUF is quoted per 100 units and shown per unit
        assertEquals("0.02", text(rates, R.id.textViewCurrencyHUFBuying));
        assertEquals("0.28", text(rates, R.id.textViewCurrencyCZKMedian));
    }

    @Test
    public void downloadedRatesShowTodayAndAreStored() throws Exception {
        File folder = Files.createTempDirectory("rates").toFile();
        // Every "7.6," in the served copy becomes "7.5,", which changes EUR buying from 7.60 to
        // 7.50, so the screen shows which copy it used.
        Files.writeString(new File(folder, "currency.json").toPath(), new String(Files.readAllBytes(
                new File("src/main/assets/currency.json").toPath()), "UTF-8").replace("7.6,", "7.5,"));
        CmsServer rateServer = new CmsServer(0, folder);
        // the device's clock shows the real date
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
        try {
            startHome();
            downloadRates("http://127.0.0.1:" + rateServer.port() + "/api/v1/rates/daily");
        } finally {
            // The server is stopped in finally even if the start or the wait throws.
            rateServer.stop();
        }
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(Instant.now().toEpochMilli());
        // Built the way the screen writes its date: day and month without leading zeros, each part
        // followed by a dot.
        String today = now.get(Calendar.DAY_OF_MONTH) + "." + (now.get(Calendar.MONTH) + 1) + "." + now.get(Calendar.YEAR) + ".";
        CurrencyActivity rates = openRates();
        assertEquals("Exchange rates on " + today, text(rates, R.id.textViewCurrencyDateToday));
        assertEquals("7.50", text(rates, R.id.textViewCurrencyEURBuying));

        // the next start is offline: the stored copy and its date are used
        waitFor(() -> new File(RuntimeEnvironment.getApplication().getFilesDir(), "currency.json").length() > 0);
        downloadRates("http://127.0.0.1:1/api/v1/rates/daily");
        rates = openRates();
        // The stored copy keeps the date of the day it was downloaded, not the bundled one.
        assertEquals("Exchange rates on " + today, text(rates, R.id.textViewCurrencyDateToday));
        assertEquals("7.50", text(rates, R.id.textViewCurrencyEURBuying));
    }

    @Test
    public void converterWorksBothWaysAndWithPickedCurrency() throws Exception {
        startHome();
        downloadRates("http://127.0.0.1:1/api/v1/rates/daily");
        CurrencyActivity rates = openRates();
        EditText from = rates.findViewById(R.id.editTextCurrencyFromCurrency);
        EditText to = rates.findViewById(R.id.editTextCurrencyToCurrency);

        from.setText("100");
        from.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // 760.00 is 100 times the 7.60 EUR buying rate shown in the first test.
        assertEquals("760.00", to.getText().toString());

        to.setText("76.46");
        to.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The reverse direction divides; 76.46 comes back as 10.00, formatted with two decimals.
        assertEquals("10.00", from.getText().toString());

        rates.findViewById(R.id.linearCurrencyPicker).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Item 6 of the picker menu is USD, as the assertions below confirm.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(6));
        assertEquals("USD", text(rates, R.id.textViewCurrencyFromCurrency));
        assertEquals(R.drawable.flag_usd, shadowOf(((ImageView) rates.findViewById(R.id.imageViewCurrencyFromCurrency)).getDrawable()).getCreatedFromResId());
        // Changing currency converts the amount already in the from field again: 10 USD gives
        // 60.02.
        assertEquals("60.02", to.getText().toString());

        // an empty or zero amount leaves the other field as it was
        from.setText("");
        from.onEditorAction(EditorInfo.IME_ACTION_DONE);
        from.setText("0");
        from.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("60.02", to.getText().toString());

        rates.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        // The Up button finishes this screen instead of starting another.
        assertTrue(rates.isFinishing());
    }
}
