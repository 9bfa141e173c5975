/*
 * Carries a search outcome: ResultType picks a ResultTypes value, with either matching CardHolders
 * or a Message.
 */
package com.solrotra.android.entity;

import java.util.List;

public class CardHolderSearchResult extends BaseEntity
{
	public static final String TAG = "CardHolderSearchResult";

	public class ResultTypes
	{
		public static final int MESSAGE = 0;
		public static final int MULTIPLE_PEOPLE = 1;
		public static final int ONE_PERSON_MULTIPLE_CARDS = 2;
		public static final int ONE_CARD = 3;
	}

	public int ResultType;
	public List<CardHolder> CardHolders;
	public String Message;

}
