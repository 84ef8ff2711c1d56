/*
 * Holds a list of item maps and one mcat map.
 */
package com.teltetix.cloud.model;

import java.util.ArrayList;
import java.util.HashMap;

public class McatFetchResult {
    public ArrayList<HashMap<String, Object>> items;
    public HashMap<String, Object> mcat;
}
