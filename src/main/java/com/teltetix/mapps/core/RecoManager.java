/*
 * One query: whether the given id counts as recommended.
 */
package com.teltetix.mapps.core;

public interface RecoManager {
    boolean isRecommended(String id);
}
