package com.tordaria.ingosdk.android.http.json.model;

/**
 * The model of a KYC document.
 * 
 */
public final class KycDocument {
    /**
     * The name of the file without a path.
     */
    public String fileName;
    /**
     * The content of the document as a Base64 string.
     */
    public String documentContent;
    /**
     * The type of document.
     */
    public int documentType;
    /**
     * The type of file.
     */
    public int contentType;
}
