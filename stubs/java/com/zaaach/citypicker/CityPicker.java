// Stand-in for citypicker's CityPicker: a replacement written from the app's callers. A list dialog of the located
// city, the caller's hot cities and every city in the app's assets/city_all_list.json; reports the pick.
package com.zaaach.citypicker;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.ArrayAdapter;

import com.zaaach.citypicker.adapter.OnPickListener;
import com.zaaach.citypicker.model.City;
import com.zaaach.citypicker.model.HotCity;
import com.zaaach.citypicker.model.LocateState;
import com.zaaach.citypicker.model.LocatedCity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class CityPicker {
    private final Context context;
    private List<HotCity> hotCities = new ArrayList<>();
    private LocatedCity locatedCity;
    private OnPickListener listener;
    private final List<City> cities = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    private CityPicker(Context context) {
        this.context = context;
    }

    public static CityPicker from(Fragment fragment) {
        return new CityPicker(fragment.getContext());
    }

    /** Only tunes the dialog's animation. */
    public CityPicker enableAnimation(boolean enable) {
        return this;
    }

    public CityPicker setHotCities(List<HotCity> hotCities) {
        this.hotCities = hotCities;
        return this;
    }

    public CityPicker setLocatedCity(LocatedCity city) {
        this.locatedCity = city;
        return this;
    }

    public CityPicker setOnPickListener(OnPickListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        fill();
        new AlertDialog.Builder(context)
                .setAdapter(adapter, (dialog, which) -> listener.onPick(which, cities.get(which)))
                .setOnCancelListener(dialog -> listener.onCancel())
                .show();
        if (locatedCity == null) listener.onLocate();
    }

    public void locateComplete(LocatedCity city, int state) {
        // A failed or still-locating state changes nothing in this stub, while citypicker's list
        // shows that state in its location row.
        if (state != LocateState.SUCCESS) return;
        locatedCity = city;
        if (adapter != null) fill();
    }

    private void fill() {
        cities.clear();
        if (locatedCity != null) cities.add(locatedCity);
        cities.addAll(hotCities);
        try (InputStream in = context.getAssets().open("city_all_list.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            JSONArray provinces = new JSONObject(out.toString("UTF-8")).getJSONArray("provinceList");
            for (int i = 0; i < provinces.length(); i++) {
                JSONObject province = provinces.getJSONObject(i);
                JSONArray data = province.getJSONArray("data");
                for (int j = 0; j < data.length(); j++) {
                    JSONObject city = data.getJSONObject(j);
                    cities.add(new City(city.optString("name"), province.optString("name"), city.optString("code")));
                }
            }
        } catch (Exception e) {
            // no city data: the list holds the located and hot cities only
        }
        List<String> names = new ArrayList<>();
        for (int i = cities.size() - 1; i >= 0; i--) {
            if (TextUtils.isEmpty(cities.get(i).getName())) cities.remove(i);
        }
        for (City city : cities) names.add(city.getName());
        adapter.clear();
        adapter.addAll(names);
    }
}
