/*
 * Gson fills items with one raw field map per API result item.
 */
package com.teltetix.cloud.model;

import java.util.ArrayList;
import java.util.HashMap;

public class YtItems {
    public ArrayList<HashMap<String, Object>> items;
}
