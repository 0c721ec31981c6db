package com.solverex.zhyd.task.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Regions {
    public int cityCode;
    public ArrayList<Integer> codes = new ArrayList<Integer>();
    public ArrayList<String> names = new ArrayList<String>();
    // code -> position in codes/names; AreaLoader also puts the city code here
    public Map<Integer, Integer> indexes = new HashMap<Integer, Integer>();

    public int getIndexByCode(int code) {
        Integer index = indexes.get(code);
        return index == null ? -1 : index;
    }
}
