package com.ralvelor.iot.lock.features.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralvelor.iot.lock.entity.bean.JsonBean;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Province, city and district lists of the region picker, read from the asset location.json
 * (entries {name, id, parent}; a null parent is a province).
 */
public class ProvinceData {

    private static class Location {
        String name;
        String id;
        String parent;
    }

    /**
     * item1: the provinces; item2: the cities of each province; item3: the districts of each
     * city (one blank entry for a city without districts).
     */
    public static Map<String, Object> getProvinceData(Context context) {
        List<Location> all = new ArrayList<>();
        try (InputStreamReader reader = new InputStreamReader(context.getAssets().open("location.json"), "UTF-8")) {
            all = new Gson().fromJson(reader, new TypeToken<List<Location>>() {
            }.getType());
        } catch (IOException e) {
            e.printStackTrace();
        }
        ArrayList<JsonBean> item1 = new ArrayList<>();
        ArrayList<ArrayList<String>> item2 = new ArrayList<>();
        ArrayList<ArrayList<ArrayList<String>>> item3 = new ArrayList<>();
        for (Location province : all) {
            if (province.parent != null) continue;
            item1.add(new JsonBean(province.name));
            ArrayList<String> cities = new ArrayList<>();
            ArrayList<ArrayList<String>> districts = new ArrayList<>();
            for (Location city : all) {
                if (!province.id.equals(city.parent)) continue;
                cities.add(city.name);
                ArrayList<String> names = new ArrayList<>();
                for (Location district : all) {
                    if (city.id.equals(district.parent)) names.add(district.name);
                }
                if (names.isEmpty()) names.add("");
                districts.add(names);
            }
            item2.add(cities);
            item3.add(districts);
        }
        Map<String, Object> map = new HashMap<>();
        map.put("item1", item1);
        map.put("item2", item2);
        map.put("item3", item3);
        return map;
    }
}
