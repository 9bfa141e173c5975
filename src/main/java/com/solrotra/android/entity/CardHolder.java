/*
 * Describes a person found in a card-holder search: name, location, image id and the card and
 * plastic they hold. It also builds a masked plastic label for display.
 */
package com.solrotra.android.entity;

import com.solrotra.android.util.Strings;

import java.io.Serializable;

public class CardHolder extends BaseEntity implements Serializable
{
	public static final String TAG = "CardHolder";

	private static final long serialVersionUID = -6297559748756793103L;
	public String Location;
	public String FullName;
	public String Nickname;
	public String ContactImageId;
	public long CardId;
	public int PlasticId;
	public String PlasticDisplayText;
	public String ShortName;

	private String _lastFourWithPrefix;

	/**
	 * Cached after the first call; "5678" yields "**5678", and a null PlasticDisplayText yields
	 * "**null".
	 */
	public String getPlasticDisplayText()
	{
		if (Strings.isNullOrEmpty(_lastFourWithPrefix))
			_lastFourWithPrefix = String.format("**%s", PlasticDisplayText);
		return _lastFourWithPrefix;
	}

}
