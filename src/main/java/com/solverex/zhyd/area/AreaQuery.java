/*
 * Read-only lookups over the area tables AreaLoader builds; the lists returned are the ones stored
 * on those shared tables, not copies.
 */
package com.solverex.zhyd.area;

import com.solverex.zhyd.app.AngApplication;
import com.solverex.zhyd.task.bean.Cities;
import com.solverex.zhyd.task.bean.Regions;

import java.util.ArrayList;

public class AreaQuery {
    public static ArrayList<Integer> getProvinceCodes(){
        return AngApplication.getProvinces().codes;
    }

    public static ArrayList<String> getProvinceNames(){
        return AngApplication.getProvinces().names;
    }

    public static Cities getCity(int provinceCode){
        // Uses the province's position to index the cities list, which parseArea fills in province
        // order; returns null when that position falls outside the list.
        int provinceIndex = AngApplication.getProvinces().getIndexByCode(provinceCode);
        ArrayList<Cities> cities = AngApplication.getCitiesArray();
        if (provinceIndex >= 0 && provinceIndex < cities.size())
        {
            return cities.get(provinceIndex);
        } else {
            return null;
        }
    }

    public static Regions getRegion(int cityCode){
        // Linear scan in load order: the first Regions whose lookup finds the city code is
        // returned, or null if none does.
        for (Regions regions : AngApplication.getRegionsArray()){
            if (regions.getIndexByCode(cityCode) != -1) {
                return regions;
            }
        }
        return null;
    }

    /**
     * This and the other list getters below return null when the lookup finds no entry.
     */
    public static ArrayList<Integer> getCityCodes(int provinceCode){
        Cities cities = getCity(provinceCode);
        return cities == null ? null : cities.codes;
    }

    public static ArrayList<Integer> getRegionCodes(int cityCode){
        Regions regions = getRegion(cityCode);
        return regions == null ? null : regions.codes;
    }

    public static ArrayList<String> getCityNames(int provinceCode){
        Cities cities = getCity(provinceCode);
        return cities == null ? null : cities.names;
    }

    public static ArrayList<String> getRegionNames(int cityCode){
        Regions regions = getRegion(cityCode);
        return regions == null ? null : regions.names;
    }
}
