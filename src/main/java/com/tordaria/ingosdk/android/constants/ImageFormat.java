package com.tordaria.ingosdk.android.constants;

/**
 * Integer codes for image encodings. The cropped value is the one returned via A2IA.
 */
public final class ImageFormat {
	
	public static final int IMAGE_FORMAT_JPG = 0;
    public static final int IMAGE_FORMAT_TIFF = 1;
    
    /* These values are returned via A2IA
     */
    public static final int IMAGE_FORMAT_A2IA_CROPPED = 2;
}
