package com.solverex.zhyd.task.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Cities {
    public int provinceCode;
    public ArrayList<Integer> codes = new ArrayList<Integer>();
    public ArrayList<String> names = new ArrayList<String>();
    // code -> position in codes/names; AreaLoader also puts the province code here
    public Map<Integer, Integer> indexes = new HashMap<Integer, Integer>();
}
