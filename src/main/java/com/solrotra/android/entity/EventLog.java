/*
 * Wraps one log type id for sending. The int constructor usually takes one of the EventTypes
 * constants, and the empty constructor leaves the id at 0.
 */
package com.solrotra.android.entity;

public class EventLog extends BaseEntity {
	public EventLog() {}
	public EventLog(int eventType) {
		LogTypeId = eventType;
	}
	public static class EventTypes {
		// Log type ids sent to the web service
		public static final int CARDHOLDER_SEARCH_VIA_ADDRESS_BOOK = 72;
		public static final int CARDHOLDER_SEARCH_VIA_BUMP = 73;
		public static final int CARDHOLDER_SEARCH_VIA_SEARCH_FORM = 82;
	}
	public int LogTypeId;
}
