/*
 * Serializable holder for one result: JPEG and TIFF check images for each side, OCR data, message,
 * status and failure flags; every field is public and mutable.
 */
package com.tordaria.ingosdk.android.asynctask.model;

import com.tordaria.ingosdk.android.http.json.model.ClientOcrData;

import java.io.Serializable;

public final class A2iAOutputWrapper implements Serializable {

	/**
	 * A fixed serialization id keeps stored instances readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 7526472295622776147L;

	public byte[] frontCheckImageJpg = null;
	public byte[] frontCheckImageTiff = null;
	public byte[] backCheckImageJpg = null;
	public byte[] backCheckImageTiff = null;
	public String message = null;
	public boolean a2iAFailure = false;
	public int status = -1;
	public ClientOcrData clientOcrData;
	public boolean endorsementPresent;
	public boolean noDate;
	public long endorsInvScore;
	public boolean isNoProcessFailure = false;
	public boolean isLoadFailure = false;
}
