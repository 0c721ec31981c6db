/*
 * Keeps province codes and names in two parallel public lists, with indexes giving each code its
 * shared position. Callers must keep the lists and the map in step, and clear empties all three
 * together.
 */
package com.solverex.zhyd.task.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Provinces {
    public ArrayList<Integer> codes = new ArrayList<Integer>();
    public ArrayList<String> names = new ArrayList<String>();
    // code -> position in codes/names
    public Map<Integer, Integer> indexes = new HashMap<Integer, Integer>();

    public void clear() {
        codes.clear();
        names.clear();
        indexes.clear();
    }

    public int getIndexByCode(int code) {
        Integer index = indexes.get(code);
        // An unknown code gives -1 instead of unboxing a null Integer, which would throw.
        return index == null ? -1 : index;
    }
}
