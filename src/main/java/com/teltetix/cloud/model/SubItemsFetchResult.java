/*
 * Holds a single list of item maps under items.
 */
package com.teltetix.cloud.model;

import java.util.ArrayList;
import java.util.HashMap;

public class SubItemsFetchResult {
    public ArrayList<HashMap<String, Object>> items;
}
