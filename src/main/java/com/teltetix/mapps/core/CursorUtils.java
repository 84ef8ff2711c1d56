/*
 * Copies the cursor's current row into a map keyed by column name, without moving the cursor.
 * Integers are stored as Long, strings as String and floats as Float. Null and blob columns are
 * left out of the map entirely.
 */
package com.teltetix.mapps.core;

import android.database.Cursor;

import java.util.HashMap;

public class CursorUtils {
    public static HashMap<String, Object> cursorToMap(Cursor cursor) {
        HashMap<String, Object> out = new HashMap<>();
        String[] names = cursor.getColumnNames();

        int k = cursor.getColumnCount();
        for (int i = 0; i < k; ++i) {
            String name = names[i];
            int ci = cursor.getColumnIndex(name);
            switch (cursor.getType(ci)) {
                case Cursor.FIELD_TYPE_INTEGER:
                    out.put(name, cursor.getLong(ci));
                    break;
                case Cursor.FIELD_TYPE_STRING:
                    out.put(name, cursor.getString(ci));
                    break;
                case Cursor.FIELD_TYPE_FLOAT:
                    // getFloat narrows the value, so a double stored in the column loses precision
                    // here.
                    out.put(name, cursor.getFloat(ci));
                    break;
            }
        }
        return out;
    }
}
