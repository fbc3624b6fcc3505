/*
 * Location entry for countries, with a helper that flattens a JSON object into beans. Each key of
 * the object maps to an array of names. Every name becomes one CountryBean, in the order keys()
 * yields the keys and then in array order.
 */
package com.app.beans;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class CountryBean extends BaseLocationBean {


    public CountryBean(String name) {
        super(name);
    }

    /**
     * Keys whose array is empty are skipped. For example, {"A":["x","y"],"B":[]} gives two beans,
     * x and y. A JSONException stops parsing and is printed, but the beans built so far are still
     * returned, so callers can receive a partial list.
     */
    public static List<CountryBean> parseJsonArr(JSONObject allCountryJson) {
        List<CountryBean> cityList = new ArrayList<>();
        try {
            Iterator<String> iterator = allCountryJson.keys();
            while (iterator.hasNext()) {
                String countryCode = iterator.next();
                JSONArray countryJsonArr = allCountryJson.getJSONArray(countryCode);
                if (countryJsonArr == null || countryJsonArr.length() < 1) {
                    continue;
                }
                for (int i = 0; i < countryJsonArr.length(); i++) {
                    String name = countryJsonArr.getString(i);
                    CountryBean countryBean = new CountryBean(name);
                    cityList.add(countryBean);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return cityList;
    }
}
