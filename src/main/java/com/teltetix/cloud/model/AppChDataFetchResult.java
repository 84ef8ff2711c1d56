/*
 * Holds a list of item maps and one about map.
 */
package com.teltetix.cloud.model;

import java.util.ArrayList;
import java.util.HashMap;

public class AppChDataFetchResult {
    public ArrayList<HashMap<String, Object>> items;
    public HashMap<String, Object> about;
}
