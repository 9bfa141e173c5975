/*
 * Bundles the cached account data: cards, contacts, profile, alerts, goals, plans, plastics and
 * transfer fees.
 */
package com.solrotra.android.entity;

public class CacheResponse
{
	public Card[] Cards;

	public Contact[] Contacts;

	public Profile Profile;

	public Alert[] Alerts;

	public Goal[] goals;

	public Plan[] Plans;

	public Plastic[] Plastics;

	public TransferFee[] TransferFees;

}
