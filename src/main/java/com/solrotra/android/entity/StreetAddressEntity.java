/*
 * Holds an address as public string fields, formats it as a multi-line block, and checks it
 * through the inner Validator, which reads the enclosing object's fields. State checks run
 * findStateMatches against the STATES table, so lookups and validation share the same prefix
 * search.
 */
package com.solrotra.android.entity;

import com.solrotra.android.util.RegExHelper;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A postal address. Serializable: it travels as an Intent extra and inside a saved Profile.
 */
public class StreetAddressEntity implements Serializable
{
	private static final long serialVersionUID = 1L;

	public static final String[] STATES = { "AL", "AK", "AZ", "AR", "CA", "CO", "CT", "DE", "DC", "FL",
		"GA", "HI", "ID", "IL", "IN", "IA", "KS", "KY", "LA", "ME", "MD", "MA", "MI", "MN", "MS", "MO",
		"MT", "NE", "NV", "NH", "NJ", "NM", "NY", "NC", "ND", "OH", "OK", "OR", "PA", "RI", "SC", "SD",
		"TN", "TX", "UT", "VT", "VA", "WA", "WV", "WI", "WY" };

	public String Street1;
	public String Street2;
	public String City;
	public String State;
	public String Zip;

	/**
	 * The states whose code starts with the given text, ignoring case.
	 */
	public static String[] findStateMatches(String text)
	{
		ArrayList<String> matches = new ArrayList<String>();
		// A null text becomes the empty prefix, which matches every code. For example, " n"
		// becomes "N" and matches NE, NV, NH, NJ, NM, NY, NC and ND.
		String prefix = text == null ? "" : text.trim().toUpperCase();
		for (String state : STATES)
		{
			if (state.startsWith(prefix))
			{
				matches.add(state);
			}
		}
		return matches.toArray(new String[matches.size()]);
	}

	public String toFormattedString()
	{
		StringBuilder result = new StringBuilder();
		result.append(Street1 == null ? "" : Street1);
		// An empty Street2 adds no blank line. A null City, State or Zip prints as empty text, so
		// the last line still keeps its comma and space.
		if (Street2 != null && Street2.length() > 0)
		{
			result.append("\n").append(Street2);
		}
		result.append("\n").append(City == null ? "" : City).append(", ")
			.append(State == null ? "" : State).append(" ").append(Zip == null ? "" : Zip);
		return result.toString();
	}

	public class Validator extends BaseValidator
	{
		@Override
		public void validate()
		{
			checkHasValue(Street1, "Street address is required");
			checkHasValue(City, "City is required");
			// Exactly one match is required, so a partial prefix fails: "C" matches CA, CO and CT,
			// while "ca" matches only CA and passes.
			if (findStateMatches(State).length != 1)
			{
				addError("State is not valid");
			}
			// The || short-circuits, so the regex runs only when a value is present, and either
			// failure adds the same single error.
			if (!checkHasValue(Zip) || !RegExHelper.validateZipCode(Zip))
			{
				addError("Zip code is not valid");
			}
		}
	}
}
