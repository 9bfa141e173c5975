package com.solrotra.android.entity;

import com.solrotra.android.util.Strings;

/**
 * Describes a card design through its display text, image ids and orientation.
 */
public class Plastic extends BaseEntity {
	private static final String TAG = "Plastic";

	public Plastic() {
	}
	
	public int PlasticId;
	public String DisplayText;
	public String PlasticImageId;
	public String orientedPlasticImageId;
	public int plasticImageOrientation;
	
	/**
	 * Only when orientedPlasticImageId is null or empty does it copy PlasticImageId and mark the
	 * image Landscape. An existing oriented id and its orientation are left unchanged.
	 */
	public void backfill() {
		if (Strings.isNullOrEmpty(orientedPlasticImageId)) {
			orientedPlasticImageId = PlasticImageId;
			plasticImageOrientation = ImageOrientation.Landscape;
		}
	}
	
	public static class ImageOrientation {
		public static final int Landscape = 1;
		public static final int Portrait = 2;
		public static final int Square = 10;
	}
}
