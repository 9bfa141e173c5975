package com.tordaria.ingosdk.android.constants;

/**
 * Integer codes that tag which check image a byte payload holds. Zero is reserved for unknown or
 * invalid.
 */
public class ImageDocumentType {
    /* An unknown or invalid image */
    public static final int UNKNOWN = 0;
    
    /* Fields for capturing both check images */
    public static final int JPEG_FRONT = 1;
    public static final int JPEG_BACK = 2;
    
    /* Fields for returning tiff images from the capture activity */
    public static final int TIFF_FRONT = 3;
    public static final int TIFF_BACK = 4;
    
    /* Fields for capturing a2ia images after OCR has been performed */
    public static final int A2IA_FRONT = 5;
    public static final int A2IA_BACK = 6;
    
    /* Field for capturing a franked check image */
    public static final int FRANKED_CHECK = 7;
}
