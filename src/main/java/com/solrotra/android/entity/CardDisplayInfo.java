/*
 * Carries a card's display text, image orientation and image Uri between Android components as an
 * immutable Parcelable. writeToParcel and CREATOR must agree on field order.
 */
package com.solrotra.android.entity;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class CardDisplayInfo implements Parcelable
{
	private final String _displayText;
	private final int _imageOrientation;
	private final Uri _imageUrl;

	public CardDisplayInfo(String displayText, int imageOrientation, Uri imageUrl)
	{
		_displayText = displayText;
		_imageOrientation = imageOrientation;
		_imageUrl = imageUrl;
	}

	public String getDisplayText()
	{
		return _displayText;
	}

	public int getImageOrientation()
	{
		return _imageOrientation;
	}

	public Uri getImageUrl()
	{
		return _imageUrl;
	}

	/*
Parcelable
 */
	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		// Write order is string, int, Uri; createFromParcel reads in exactly this order, so
		// changing one side requires changing the other.
		out.writeString(_displayText);
		out.writeInt(_imageOrientation);
		out.writeParcelable(_imageUrl, 0);
	}

	public static final Parcelable.Creator<CardDisplayInfo> CREATOR = new Parcelable.Creator<CardDisplayInfo>()
	{
		@Override
		public CardDisplayInfo createFromParcel(Parcel in)
		{
			String displayText = in.readString();
			int imageOrientation = in.readInt();
			// The Uri class loader is passed so the Uri can be recreated when reading.
			Uri imageUrl = in.readParcelable(Uri.class.getClassLoader());

			return new CardDisplayInfo(displayText, imageOrientation, imageUrl);
		}

		@Override
		public CardDisplayInfo[] newArray(int size)
		{
			return new CardDisplayInfo[size];
		}
	};

}
