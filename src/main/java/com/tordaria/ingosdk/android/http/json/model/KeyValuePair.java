package com.tordaria.ingosdk.android.http.json.model;

import java.io.Serializable;

/**
 * The model for a name/value pair.
 * 
 */
public final class KeyValuePair implements Serializable {
	private static final long serialVersionUID = -6233071502470916359L;

    /**
     * The name for the key in the pair.
     */
    public String key;
    /**
     * The value for the key in the pair. 
     */
    public String value;
}
