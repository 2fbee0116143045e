package com.factory.drava_papuk.DataModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One row of the daily exchange rates. The rates are quoted for unit_value units of the currency.
 * A row missing any field throws, so DataProvider skips it.
 */
public class CountryCurrency {
    private String currencyCode;
    private Integer unitValue;
    private double buyingRate;
    private double medianRate;
    private double sellingRate;

    public CountryCurrency(JSONObject jsonObject) throws JSONException {
        currencyCode = jsonObject.getString("currency_code");
        unitValue = jsonObject.getInt("unit_value");
        buyingRate = jsonObject.getDouble("buying_rate");
        medianRate = jsonObject.getDouble("median_rate");
        sellingRate = jsonObject.getDouble("selling_rate");
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public Integer getUnitValue() {
        return unitValue;
    }

    public double getBuyingRate() {
        return buyingRate;
    }

    public double getMedianRate() {
        return medianRate;
    }

    public double getSellingRate() {
        return sellingRate;
    }
}
