/*
 * Shows a rate table for seven currencies and a two-field converter between a selectable source
 * currency and a fixed second currency. onCreate finds the views, sets fonts and listeners, then
 * loads the currency list from the DataProvider singleton and fills the table, so setContent
 * depends on currencyData already being loaded. Conversion runs through checkIfFromReady and
 * checkIfToReady, which parse one field and call a calculate method that overwrites the opposite
 * field. Both directions share fromCurrCode, which starts as EUR and changes only through the
 * popup picker, and picking a new currency recalculates from whichever field holds a positive
 * number.
 */
package com.factory.drava_papuk.Activities.Currency;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.factory.drava_papuk.Api.CustomFontsLoader;
import com.factory.drava_papuk.DataModel.CountryCurrency;
import com.factory.drava_papuk.DataModel.DataProvider;
import com.factory.drava_papuk.R;

import java.util.ArrayList;

public class CurrencyActivity extends Activity {

    /**
     * Tapping this layout opens the popup that selects the source currency, so the flag and code
     * views inside it are kept in step with fromCurrCode.
     */
    LinearLayout linearFromCurrPicker;
    EditText etFromCurr, etToCurr;
    ImageView ivFromCurr, ivToCurr;
    /**
     * Each currency row has three cells (buying, median, selling), filled once by setContent; only
     * their font and text are set by this class.
     */
    TextView tvFromCurr, tvToCurr, tvTodayDate, tvBuying, tvMedian, tvSelling,
            tvAUDBuying, tvAUDMedian, tvAUDSelling,
            tvCADBuying, tvCADMedian, tvCADSelling,
            tvCZKBuying, tvCZKMedian, tvCZKSelling,
            tvEURBuying, tvEURMedian, tvEURSelling,
            tvHUFBuying, tvHUFMedian, tvHUFSelling,
            tvGBPBuying, tvGBPMedian, tvGBPSelling,
            tvUSDBuying, tvUSDMedian, tvUSDSelling;


    /**
     * Taken from DataProvider in onCreate and searched by currency code on every lookup; it must
     * be set before setContent or any conversion runs.
     */
    private ArrayList<CountryCurrency> currencyData;
    /**
     * fromCurrCode selects the rate for both conversion directions; it is set to EUR in onCreate
     * and afterwards only by the popup listener.
     */
    String fromCurrCode, toCurrCode, todayDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before findAllViews, because findViewById looks the views up
        // in it.
        setContentView(R.layout.activity_currency);
        this.setTitle(getResources().getString(R.string.valute));
        // The up arrow enabled here reaches onOptionsItemSelected as android.R.id.home, which
        // finishes the activity.
        this.getActionBar().setDisplayHomeAsUpEnabled(true);

        // The order matters: setFonts and setListeners dereference the fields that findAllViews
        // assigns.
        findAllViews();
        setFonts();
        setListeners();

        // If the list lacks any of the seven codes used by setContent, getCountryCurrencyFromCode
        // returns null and the rate getter call throws a NullPointerException.
        currencyData = DataProvider.getInstance().getCurrencyData();
        setContent();

        // The date label is the localized prefix, one space, then the currencyDate field held by
        // DataProvider.
        tvTodayDate.setText(getResources().getString(R.string.tecajna_lista_na_dan) + " " + (DataProvider.getInstance().currencyDate));
        tvBuying.setText(getResources().getString(R.string.kupovni));
        tvMedian.setText(getResources().getString(R.string.srednji));
        tvSelling.setText(getResources().getString(R.string.prodjani));

        // The default source currency gets its label and flag set here too, so the picker display
        // agrees with fromCurrCode before the user picks anything.
        fromCurrCode = "EUR";
        tvFromCurr.setText("EUR");
        ivFromCurr.setImageResource(R.drawable.flag_eur);
    }

    /**
     * Each cast assumes the layout declares that view with the matching type; a mismatch throws
     * ClassCastException at startup.
     */
    private void findAllViews() {
        linearFromCurrPicker = (LinearLayout) findViewById(R.id.linearCurrencyPicker);
        ivFromCurr = (ImageView) findViewById(R.id.imageViewCurrencyFromCurrency);
        ivToCurr = (ImageView) findViewById(R.id.imageViewCurrencyToCurrency);
        tvFromCurr = (TextView) findViewById(R.id.textViewCurrencyFromCurrency);
        tvToCurr = (TextView) findViewById(R.id.textViewCurrencyToCurrency);
        etFromCurr = (EditText) findViewById(R.id.editTextCurrencyFromCurrency);
        etToCurr = (EditText) findViewById(R.id.editTextCurrencyToCurrency);
        tvTodayDate = (TextView) findViewById(R.id.textViewCurrencyDateToday);
        tvBuying = (TextView) findViewById(R.id.textViewCurrencyBuying);
        tvMedian = (TextView) findViewById(R.id.textViewCurrencyMedian);
        tvSelling = (TextView) findViewById(R.id.textViewCurrencySelling);

        tvAUDBuying = (TextView) findViewById(R.id.textViewCurrencyAUDBuying);
        tvAUDMedian = (TextView) findViewById(R.id.textViewCurrencyAUDMedian);
        tvAUDSelling = (TextView) findViewById(R.id.textViewCurrencyAUDSelling);
        tvCADBuying = (TextView) findViewById(R.id.textViewCurrencyCADBuying);
        tvCADMedian = (TextView) findViewById(R.id.textViewCurrencyCADMedian);
        tvCADSelling = (TextView) findViewById(R.id.textViewCurrencyCADSelling);
        tvCZKBuying = (TextView) findViewById(R.id.textViewCurrencyCZKBuying);
        tvCZKMedian = (TextView) findViewById(R.id.textViewCurrencyCZKMedian);
        tvCZKSelling = (TextView) findViewById(R.id.textViewCurrencyCZKSelling);
        tvEURBuying = (TextView) findViewById(R.id.textViewCurrencyEURBuying);
        tvEURMedian = (TextView) findViewById(R.id.textViewCurrencyEURMedian);
        tvEURSelling = (TextView) findViewById(R.id.textViewCurrencyEURSelling);
        tvHUFBuying = (TextView) findViewById(R.id.textViewCurrencyHUFBuying);
        tvHUFMedian = (TextView) findViewById(R.id.textViewCurrencyHUFMedian);
        tvHUFSelling = (TextView) findViewById(R.id.textViewCurrencyHUFSelling);
        tvGBPBuying = (TextView) findViewById(R.id.textViewCurrencyGBPBuying);
        tvGBPMedian = (TextView) findViewById(R.id.textViewCurrencyGBPMedian);
        tvGBPSelling = (TextView) findViewById(R.id.textViewCurrencyGBPSelling);
        tvUSDBuying = (TextView) findViewById(R.id.textViewCurrencyUSDBuying);
        tvUSDMedian = (TextView) findViewById(R.id.textViewCurrencyUSDMedian);
        tvUSDSelling = (TextView) findViewById(R.id.textViewCurrencyUSDSelling);

    }

    /**
     * Labels and rate cells use the regular face, while the two editable amount fields use the
     * bold face.
     */
    private void setFonts() {
        tvFromCurr.setTypeface(CustomFontsLoader.getTypeface(this, CustomFontsLoader.INTERFACE_REGULAR));
        tvToCurr.setTypeface(CustomFontsLoader.getTypeface(this, CustomFontsLoader.INTERFACE_REGULAR));
        etFromCurr.setTypeface(CustomFontsLoader.getTypeface(this, CustomFontsLoader.INTERFACE_BOLD));
        etToCurr.setTypeface(CustomFontsLoader.getTypeface(this, CustomFontsLoader.INTERFACE_BOLD));
        tvTodayDate.setTypeface(CustomFontsLoader.getTypeface(this, CustomFontsLoader.INTERFACE_REGULAR));
        tvBuying.setTypeface(CustomFontsLoader.getTypeface(this, CustomFontsLoader.INTERFACE_REGULAR));
        tvMedian.setTypeface(CustomFontsLoader.getTypeface(this, CustomFontsLoader.INTERFACE_REGULAR));
        tvSelling.setTypeface(CustomFontsLoader.getTypeface(this, CustomFontsLoader.INTERFACE_REGULAR));

        tvAUDBuying.setTypeface(CustomFontsLoader.getTypeface(this, CustomFontsLoader.INTERFACE_REGULAR));
        tvAUDMedian.setTypeface(CustomFontsLoader.getTypeface(this, CustomFontsLoader.INTERFACE_REGULAR));
        tvAUDSelling.setTypeface(CustomFontsLoader.getTypeface(this, CustomFontsLoader.INTERFACE_REGULAR));
        tvCADBuying.setTypeface(CustomFontsLoader.getTypeface(this, CustomFontsLoader.INTERFACE_REGULAR));
        tvCADMedian.setTypeface(CustomFontsLoader.getTypeface(this, CustomFontsLoader.INTERFACE_REGULAR));
        tvCADSelling.setTypeface(CustomFontsLoader.getTypeface(this, CustomFontsLoader.INTERFACE_REGULAR));
        tvCZKBuying.setTypeface(CustomFontsLoader.getTypeface(this, CustomFontsLoader.INTERFACE_REGULAR));
        tvCZKMedian.setTypeface(CustomFontsLoader.getTypeface(this, CustomFontsLoader.INTERFACE_REGULAR));
        tvCZKSelling.setTypeface(CustomFontsLoader.getTypeface(this, CustomFontsLoader.INTERFACE_REGULAR));
        tvEURBuying.setTypeface(CustomFontsLoader.getTypeface(this, CustomFontsLoader.INTERFACE_REGULAR));
        tvEURMedian.setTypeface(CustomFontsLoader.getTypeface(this, CustomFontsLoader.INTERFACE_REGULAR));
        tvEURSelling.setTypeface(CustomFontsLoader.getTypeface(this, CustomFontsLoader.INTERFACE_REGULAR));
        tvHUFBuying.setTypeface(CustomFontsLoader.getTypeface(this, CustomFontsLoader.INTERFACE_REGULAR));
        tvHUFMedian.setTypeface(CustomFontsLoader.getTypeface(this, CustomFontsLoader.INTERFACE_REGULAR));
        tvHUFSelling.setTypeface(CustomFontsLoader.getTypeface(this, CustomFontsLoader.INTERFACE_REGULAR));
        tvGBPBuying.setTypeface(CustomFontsLoader.getTypeface(this, CustomFontsLoader.INTERFACE_REGULAR));
        tvGBPMedian.setTypeface(CustomFontsLoader.getTypeface(this, CustomFontsLoader.INTERFACE_REGULAR));
        tvGBPSelling.setTypeface(CustomFontsLoader.getTypeface(this, CustomFontsLoader.INTERFACE_REGULAR));
        tvUSDBuying.setTypeface(CustomFontsLoader.getTypeface(this, CustomFontsLoader.INTERFACE_REGULAR));
        tvUSDMedian.setTypeface(CustomFontsLoader.getTypeface(this, CustomFontsLoader.INTERFACE_REGULAR));
        tvUSDSelling.setTypeface(CustomFontsLoader.getTypeface(this, CustomFontsLoader.INTERFACE_REGULAR));

    }

    /**
     * Each cell shows its rate with two decimals through String.format, which uses the default
     * locale, so the decimal separator may be a comma. Only the HUF row divides by the unit value,
     * so its rates are shown per single unit: a buying rate of 2.40 with a unit value of 100 gives
     * 0.024, shown as 0.02. Every getter call repeats the linear search in
     * getCountryCurrencyFromCode.
     */
    private void setContent () {
        tvAUDBuying.setText(String.format("%.2f", getCountryCurrencyFromCode("AUD").getBuyingRate()));
        tvAUDMedian.setText(String.format("%.2f", getCountryCurrencyFromCode("AUD").getMedianRate()));
        tvAUDSelling.setText(String.format("%.2f", getCountryCurrencyFromCode("AUD").getSellingRate()));
        tvCADBuying.setText(String.format("%.2f", getCountryCurrencyFromCode("CAD").getBuyingRate()));
        tvCADMedian.setText(String.format("%.2f", getCountryCurrencyFromCode("CAD").getMedianRate()));
        tvCADSelling.setText(String.format("%.2f", getCountryCurrencyFromCode("CAD").getSellingRate()));
        tvCZKBuying.setText(String.format("%.2f", getCountryCurrencyFromCode("CZK").getBuyingRate()));
        tvCZKMedian.setText(String.format("%.2f", getCountryCurrencyFromCode("CZK").getMedianRate()));
        tvCZKSelling.setText(String.format("%.2f", getCountryCurrencyFromCode("CZK").getSellingRate()));
        tvEURBuying.setText(String.format("%.2f", getCountryCurrencyFromCode("EUR").getBuyingRate()));
        tvEURMedian.setText(String.format("%.2f", getCountryCurrencyFromCode("EUR").getMedianRate()));
        tvEURSelling.setText(String.format("%.2f", getCountryCurrencyFromCode("EUR").getSellingRate()));
        tvHUFBuying.setText(String.format("%.2f", getCountryCurrencyFromCode("HUF").getBuyingRate()/getCountryCurrencyFromCode("HUF").getUnitValue().intValue()));
        tvHUFMedian.setText(String.format("%.2f", getCountryCurrencyFromCode("HUF").getMedianRate()/getCountryCurrencyFromCode("HUF").getUnitValue().intValue()));
        tvHUFSelling.setText(String.format("%.2f", getCountryCurrencyFromCode("HUF").getSellingRate()/getCountryCurrencyFromCode("HUF").getUnitValue().intValue()));
        tvGBPBuying.setText(String.format("%.2f", getCountryCurrencyFromCode("GBP").getBuyingRate()));
        tvGBPMedian.setText(String.format("%.2f", getCountryCurrencyFromCode("GBP").getMedianRate()));
        tvGBPSelling.setText(String.format("%.2f", getCountryCurrencyFromCode("GBP").getSellingRate()));
        tvUSDBuying.setText(String.format("%.2f", getCountryCurrencyFromCode("USD").getBuyingRate()));
        tvUSDMedian.setText(String.format("%.2f", getCountryCurrencyFromCode("USD").getMedianRate()));
        tvUSDSelling.setText(String.format("%.2f", getCountryCurrencyFromCode("USD").getSellingRate()));
    }

    /**
     * Linear scan with case-sensitive equals that returns the first entry whose code matches, or
     * null when none does; no caller checks for null.
     */
    private CountryCurrency getCountryCurrencyFromCode(String currencyCode) {
        for (CountryCurrency curr : currencyData) {
            if (curr.getCurrencyCode().equals(currencyCode)) {
                return curr;
            }
        }
        return null;
    }

    /**
     * Returning true makes the inflated menu display.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.currency, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The settings item is consumed with no action, home closes the activity, and any other id
        // falls through to the superclass.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Three listeners are set: the currency picker popup and a done-key handler on each amount
     * field.
     */
    private void setListeners() {
        linearFromCurrPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh popup anchored to the picker is built and inflated on every tap.
                PopupMenu popup = new PopupMenu(CurrencyActivity.this, linearFromCurrPicker);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.popup_currency_menu, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // The item title is compared with each code string, so the menu resource
                        // titles must be exactly these codes; a title matching none leaves the
                        // flag, label and fromCurrCode unchanged, and the recalculation below
                        // still runs.
                        if (item.getTitle().equals("AUD")) {
                            ivFromCurr.setImageResource(R.drawable.flag_aud);
                            fromCurrCode = "AUD";
                            tvFromCurr.setText("AUD");
                        } else if (item.getTitle().equals("CAD")) {
                            ivFromCurr.setImageResource(R.drawable.flag_cad);
                            fromCurrCode = "CAD";
                            tvFromCurr.setText("CAD");
                        } else if (item.getTitle().equals("CZK")) {
                            ivFromCurr.setImageResource(R.drawable.flag_czk);
                            fromCurrCode = "CZK";
                            tvFromCurr.setText("CZK");
                        } else if (item.getTitle().equals("EUR")) {
                            ivFromCurr.setImageResource(R.drawable.flag_eur);
                            fromCurrCode = "EUR";
                            tvFromCurr.setText("EUR");
                        } else if (item.getTitle().equals("HUF")) {
                            ivFromCurr.setImageResource(R.drawable.flag_huf);
                            fromCurrCode = "HUF";
                            tvFromCurr.setText("HUF");
                        } else if (item.getTitle().equals("GBP")) {
                            ivFromCurr.setImageResource(R.drawable.flag_gbp);
                            fromCurrCode = "GBP";
                            tvFromCurr.setText("GBP");
                        } else if (item.getTitle().equals("USD")) {
                            ivFromCurr.setImageResource(R.drawable.flag_usd);
                            fromCurrCode = "USD";
                            tvFromCurr.setText("USD");
                        }
                        // The first field takes priority: if it holds a positive number it is
                        // converted into the second field, otherwise the second field is tried in
                        // reverse. For example, with the first field empty and 75 in the second,
                        // the first field is refilled using the new currency.
                        if (!checkIfFromReady()) {
                            checkIfToReady();
                        }
                        return true;
                    }
                });
                popup.show();
            }
        });
        // Only the IME done action converts and drops focus; returning false for other actions
        // leaves them to the default handling.
        etFromCurr.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    checkIfFromReady();
                    etFromCurr.clearFocus();
                    return true;
                }
                return false;
            }
        });
        // Same handling for the second field, converting back into the first field.
        etToCurr.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    checkIfToReady();
                    etToCurr.clearFocus();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Forward conversion multiplies the amount by the buying rate per single unit and writes the
     * result into the second field. Example: buying rate 7.50 with unit value 1 and amount 10
     * gives 75.00; for a unit value of 100 and buying rate 2.40, an amount of 1000 gives 1000 ×
     * 0.024 = 24.00. The parse does not fail here because checkIfFromReady parsed the same text
     * just before.
     */
    private void calculateFromCurrencyWithCode(String currencyCode) {
        double currValue = getCountryCurrencyFromCode(currencyCode).getBuyingRate() / getCountryCurrencyFromCode(currencyCode).getUnitValue().intValue();
        double hrkValue = Double.parseDouble(etFromCurr.getText().toString()) * currValue;
        etToCurr.setText(String.format("%.2f",hrkValue));

    }

    /**
     * Reverse conversion divides the second field's amount by the selling rate per single unit, so
     * going back uses a different rate than going forward. Example: selling rate 7.60 with unit
     * value 1 and 76 in the second field gives 10.00 in the first field.
     */
    private void calculateFromHRKToCurrencyWithCode(String currencyCode) {
        double currValue = getCountryCurrencyFromCode(currencyCode).getSellingRate() / getCountryCurrencyFromCode(currencyCode).getUnitValue().intValue();
        double hrkValue = Double.parseDouble(etToCurr.getText().toString()) / currValue;
        etFromCurr.setText(String.format("%.2f", hrkValue));
    }

    /**
     * A parse failure leaves the value at 0.0, so empty text, non-numeric text, zero and negative
     * amounts all return false without touching the second field. The popup listener uses this
     * result to decide whether to try the reverse direction.
     */
    private Boolean checkIfFromReady() {
        double fromCurrency = 0.0;
        try {
            fromCurrency = Double.parseDouble(etFromCurr.getText().toString());
        }
        catch (NumberFormatException ex)
        {
            // not a double
        }
        if (fromCurrency > 0.0) {
            calculateFromCurrencyWithCode(fromCurrCode);
            return true;
        }
        return false;
    }

    /**
     * Same check on the second field, but the conversion still uses fromCurrCode, because the
     * second field has no currency of its own and converts into the selected source currency.
     */
    private Boolean checkIfToReady() {
        double toCurrency = 0.0;
        try {
            toCurrency = Double.parseDouble(etToCurr.getText().toString());
        }
        catch (NumberFormatException ex)
        {
            // not a double
        }
        if (toCurrency > 0.0) {
            calculateFromHRKToCurrencyWithCode(fromCurrCode);
            return true;
        }
        return false;
    }

}
