package com.tordaria.ingosdk.android.http.json.model;

/**
 * The model for a name/value pair.
 * 
 */
public final class KeyValuePair {
    /**
     * The name for the key in the pair.
     */
    public String key;
    /**
     * The value for the key in the pair. 
     */
    public String value;
}
