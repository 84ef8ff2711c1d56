/*
 * Holds four lists of item maps (items, cats, mcats, auds) plus one about map.
 */
package com.teltetix.cloud.model;

import java.util.ArrayList;
import java.util.HashMap;

public class AppDataFetchResult {
    public ArrayList<HashMap<String, Object>> items;
    public ArrayList<HashMap<String, Object>> cats;
    public ArrayList<HashMap<String, Object>> mcats;
    public ArrayList<HashMap<String, Object>> auds;
    public HashMap<String, Object> about;
}
