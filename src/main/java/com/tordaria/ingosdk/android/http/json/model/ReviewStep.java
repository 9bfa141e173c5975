package com.tordaria.ingosdk.android.http.json.model;

import java.io.Serializable;

/**
 * The model of a step for a review detail.
 * 
 */
public final class ReviewStep implements Serializable {
    /**
     * The serialVersionUID is fixed for serialization compatibility.
     */
    private static final long serialVersionUID = -7934312619326671280L;
    
    /**
     * The name of the detail step.
     */
    public String name;
    /**
     * The identifier of the detail step.
     */
    public String id;
    /**
     * The number of chunks for this step.
     */
    public int chunkCount;
    /**
     * The number of chunks that have been completed.
     */
    public int chunksCompleted;
}
