// Stand-in for the AOSP Messaging app's EXIF reader, which no registry serves: the members
// CameraActivity calls, reading through android.media.ExifInterface.
package com.android.mms.exif;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class ExifInterface {

	/** The EXIF orientation tag (0x0112). */
	public static final int TAG_ORIENTATION = 0x0112;

	private android.media.ExifInterface exif;

	public void readExif(byte[] jpeg) throws IOException {
		exif = new android.media.ExifInterface(new ByteArrayInputStream(jpeg));
	}

	/**
	 * The tag's integer value, or null when nothing was read or the tag is absent, undefined (0)
	 * or unknown.
	 */
	public Integer getTagIntValue(int tag) {
		if (exif == null || tag != TAG_ORIENTATION) {
			return null;
		}
		int value = exif.getAttributeInt(android.media.ExifInterface.TAG_ORIENTATION, 0);
		return value <= 0 ? null : value;
	}
}
