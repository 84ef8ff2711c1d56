package com.teltetix.mapps.common.cloud.model;

/**
 * No fields: Gson reads any JSON object here as an empty instance.
 */
public class ModelMarker {
    // place holder
}
