/*
 * Holds a list of product maps under the products field.
 */
package com.teltetix.cloud.model;

import java.util.ArrayList;
import java.util.HashMap;

public class ShProducts {
    public ArrayList<HashMap<String, Object>> products;
}
