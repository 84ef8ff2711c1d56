/*
 * Callback that receives a single boolean state change.
 */
package com.teltetix.items;

public interface BooleanCallback {
    void onStateChanged(boolean state);
}
