package com.tordaria.ingosdk.android.http.json.model;

import java.io.Serializable;

/**
 * This class carries the client-side OCR and image quality results for one transaction attempt.
 * The score fields are raw, so each consumer picks its own acceptance threshold.
 */
public final class ClientOcrData implements Serializable {
    /**
     * Keep this value fixed while the serialized form stays compatible. Changing it breaks
     * deserialization of instances written earlier.
     */
    private static final long serialVersionUID = 7526472295622776148L;
    
    /**
     * Enum for possible input values for ocrResult.
     */
    public enum OcrResults {
	/**
	 * Value set when the image pair was processed and amount was
	 * read with a high enough score.
	 */
    	SUCCESS(1),
    	/**
    	 * Set when all of our methods of determining a value
    	 * return a low value, or when the process throws an exception.
    	 */
    	FAIL(2),
    	/**
    	 * Set when processing times out or the device runs out of
    	 * memory.
    	 */
    	TIMEOUT(3),
    	/**
    	 * Set when the image pair was unable to be processed, since
    	 * we had unknown/different values compared to the enum.
    	 */
    	UNKNOWN(0);
    	
    	
    	/**
    	 * This is the wire code for the result. UNKNOWN is 0, so a zero or unset ocrResult reads
    	 * as UNKNOWN.
    	 */
    	private final int value;

    	/**
    	 * Set defaults.
    	 */
	private OcrResults(int value) {
	    // Codes are assigned by hand rather than by ordinal, so reordering the constants does not
	    // change what is sent.
	    this.value = value;
	}
	
	/**
    	 * gets the value associated with the enum.
    	 * 
    	 * @return value associated with the enum.
    	 */
	public int getValue() {
	    // Store this into ocrResult, which is a long, for example SUCCESS gives 1 and TIMEOUT
	    // gives 3.
	    return value;
	}
    }
    
    
    /**
     * The identifier of the transaction attempt.
     */
    public String transactionAttemptId;

    /**
     * The check amount.
     */
    public long amount;
    /**
     * The result of OCR, with no bias.  Implement your threshold.
     */
    public long amountScore;
    /**
     * An enum literal representing the result of the attempt.
     */
    public long ocrResult;
    /**
     * The check's date field.
     */
    public String checkDate;
    /**
     * The result of OCR, with no bias.  Implement your threshold.
     */
    public long checkDateScore;
    /**
     * The check's MICR line.
     */
    public String micr;
    /**
     * The result of OCR, with no bias.  Implement your threshold.
     */
    public long micrScore;
    /**
     * binary. 0 = check failed IQA, 1 = check passed IQA.
     */
    public long iqaPass;
    /**
     * Did the check fail iqa because of the image being too dark.  0 = pass, 1 = fail.
     */
    public long iqaTooDark;
    /**
     * Did the check fail iqa because of the image being too light.  0 = pass, 1 = fail.
     */
    public long iqaTooLight;
    
    /**
     * Did the check fail iqa because of the image being rotated.  0 = pass, 1 = fail.
     */
    public long iqaSkew;
    /**
     * Did the check fail iqa because of the image being too large.  0 = pass, 1 = fail.
     */
    public long iqaOversize;
    /**
     * Did the check fail iqa because of the image being too small.  0 = pass, 1 = fail.
     */
    public long iqaUndersize;
}
