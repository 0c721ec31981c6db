/*
 * Loads the bundled area.json asset and turns it into the shared province, city and region tables
 * and the code dictionaries held on AngApplication. loadAreaJson reads and parses the file.
 * parseArea walks its top-level keys, sending the "area" array through parseCities and
 * parseRegions and every other key through parseDictionary. Failures at each stage surface as
 * DataDicNotFoundException.
 */
package com.solverex.zhyd.area;

import com.solverex.zhyd.R;
import com.solverex.zhyd.app.AngApplication;
import com.solverex.zhyd.exception.DataDicNotFoundException;
import com.solverex.zhyd.task.bean.Cities;
import com.solverex.zhyd.task.bean.Provinces;
import com.solverex.zhyd.task.bean.Regions;
import com.solverex.zhyd.util.IOUtils;
import com.solverex.zhyd.util.LogUtils;
import com.solverex.zhyd.util.StringUtils;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description 区域加载，
 */
public class AreaLoader {

    /**
     * Any read or parse failure, including a blank or malformed file, is logged and rethrown as
     * DataDicNotFoundException; the stream is closed in every case.
     */
    public static JSONObject loadAreaJson() throws DataDicNotFoundException {
        InputStream in = null;
        try {
            in = AngApplication.getContext().getAssets().open("area.json");
            return parseJson(in);
        } catch (Exception ex) {
            LogUtils.error(ex.getMessage(), ex);
            throw new DataDicNotFoundException(ex.getMessage());
        } finally {
            IOUtils.close(in);
        }
    }

    /**
     * The "area" key (in any case) holds provinces, and each other key becomes a dictionary. The
     * tables are cleared before refilling, so a second call replaces rather than appends. The
     * dictionary map is published in finally, so after a JSONException the dictionaries parsed so
     * far are still set.
     */
    @SuppressWarnings("unchecked")
    public static void parseArea(JSONObject result) throws DataDicNotFoundException {
        HashMap<String, TreeMap<Integer, String>> dicLists = new HashMap<String, TreeMap<Integer, String>>();
        try {
            Iterator iterator = result.keys();
            if (iterator != null) {
                AngApplication.getProvinces().clear();
                AngApplication.getCitiesArray().clear();
                AngApplication.getCityRelatedProvince().clear();
                AngApplication.getRegionsArray().clear();
                AngApplication.getRegionRelatedCity().clear();
                Provinces provinces = AngApplication.getProvinces();
                for (; iterator.hasNext(); ) {
                    String key = (String) iterator.next();
                    if ("area".equalsIgnoreCase(key)) {
                        JSONArray areaArray = result.getJSONArray(key);
                        for (int i = 0; i < areaArray.length(); i++) {
                            JSONObject provinceObj = areaArray.getJSONObject(i);
                            int code = provinceObj.optInt("id");
                            // Province i gets codes[i], names[i] and an index entry code to i. A
                            // missing id reads as 0.
                            provinces.codes.add(code);
                            provinces.names.add(provinceObj.optString("name", ""));
                            provinces.indexes.put(code, i);
                            // The province's Cities is appended at position i of the cities list,
                            // which AreaQuery.getCity relies on.
                            Cities cities = parseCities(provinceObj.optJSONArray("cities"), code);
                            // The province's own code is also put into its Cities index map, with
                            // the province's position as value.
                            cities.indexes.put(code, i);
                            AngApplication.getCitiesArray().add(cities);
                        }
                        continue;
                    }
                    dicLists.put(key, parseDictionary(result.getJSONArray(key)));
                }
            }
        } catch (JSONException ex) {
            throw new DataDicNotFoundException(AngApplication.getContext().getResources().getString(R.string.data_dic_not_found_exception));
        } finally {
            AngApplication.setCommonDics(dicLists);
        }
    }

    /**
     * Requires a non-null array, since a province without "cities" would fail on length. Each city
     * records its code, name and position and its province link; when it has "districts", a
     * Regions entry is appended to the shared regions list.
     */
    private static Cities parseCities(JSONArray cities, int provinceCode) {
        Cities cityCollection = new Cities();
        cityCollection.provinceCode = provinceCode;
        for (int i = 0; i < cities.length(); i++) {
            JSONObject cityObj = cities.optJSONObject(i);
            int code = cityObj.optInt("id");
            cityCollection.codes.add(code);
            cityCollection.names.add(cityObj.optString("name"));
            cityCollection.indexes.put(code, i);
            AngApplication.getCityRelatedProvince().put(code, provinceCode);

            JSONArray regions = cityObj.optJSONArray("districts");
            if (regions != null) {
                Regions regionCollection = parseRegions(regions, code);
                // The city code is put into its Regions index map with the city's position. Cities
                // without districts add no entry, so regions positions do not line up with city
                // positions: cities 1101 (with districts) and 1102 (without) add one entry.
                regionCollection.indexes.put(code, i);
                AngApplication.getRegionsArray().add(regionCollection);
            }
        }
        return cityCollection;
    }

    /**
     * Same as parseCities one level down: each district records its code, name and position, and
     * its city in the region-to-city map.
     */
    private static Regions parseRegions(JSONArray regions, int cityCode) {
        Regions regionCollection = new Regions();
        regionCollection.cityCode = cityCode;
        for (int i = 0; i < regions.length(); i++) {
            JSONObject regionObj = regions.optJSONObject(i);
            int code = regionObj.optInt("id");
            regionCollection.codes.add(code);
            regionCollection.names.add(regionObj.optString("name"));
            regionCollection.indexes.put(code, i);
            AngApplication.getRegionRelatedCity().put(code, cityCode);
        }
        return regionCollection;
    }

    /**
     * getInt and getString throw on a missing id or name, which aborts parseArea. A repeated id
     * keeps the later name, and entries come out sorted by id.
     */
    private static TreeMap<Integer, String> parseDictionary(JSONArray dict) throws JSONException {
        TreeMap<Integer, String> dicList = new TreeMap<Integer, String>();
        for (int i = 0; i < dict.length(); i++) {
            JSONObject jsonItem = dict.getJSONObject(i);
            dicList.put(jsonItem.getInt("id"), jsonItem.getString("name"));
        }
        return dicList;
    }

    private static JSONObject parseJson(InputStream inputStream) throws Exception {
        JSONObject jobj = null;

        String jsonStr = IOUtils.readString(inputStream);
        // Blank text and malformed JSON both leave jobj null and end in DataDicNotFoundException
        // below.
        if (!StringUtils.isBlank(jsonStr)) {
            try {
                jobj = new JSONObject(jsonStr);
            } catch (JSONException jex) {
                jobj = null;
            }
        }

        if (null == jobj) {
            throw new DataDicNotFoundException(AngApplication.getContext().getResources().getString(R.string.data_dic_not_found_exception));
        }

        return jobj;
    }
}
