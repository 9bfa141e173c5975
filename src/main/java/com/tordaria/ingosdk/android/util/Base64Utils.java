/*
 * Turns a base64 string into a Bitmap. It returns null when decoding throws IOException or
 * BitmapFactory cannot read the bytes as an image.
 */
package com.tordaria.ingosdk.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

public final class Base64Utils {
        static public Bitmap stringToImage (String base64EncodedString) 
        {
                Bitmap bmp = null;
            try 
            {
            	byte b[] = Base64.decode(base64EncodedString);
                bmp = BitmapFactory.decodeByteArray(b, 0, b.length);
                if (bmp != null)
                	bmp.describeContents();                        
            }
            catch (IOException e) 
            {
                // The failure is only printed, and callers see a null Bitmap.
                e.printStackTrace();
            }
            return bmp;
        }

       private Base64Utils() {}
}
