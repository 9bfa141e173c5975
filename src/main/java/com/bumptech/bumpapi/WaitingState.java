/*
 * Waits for the other user's answer, moving to the mailbox state when "otheruserconfirms" is 1, or
 * showing a cancel notice and going idle when it is 0.
 */
package com.bumptech.bumpapi;

class WaitingState extends State implements BumpDataManagerListener {
	public WaitingState(StateMachine m) {
		super(m);
	}

	public void activate() {
		super.activate();
		ui.setStatusWaiting(dataManager.getRecString("othername"));
		// An answer that is already stored acts at once; a listener is added only when the record
		// is not yet 0 or 1.
		if (!recordUpdated("otheruserconfirms")) {
			dataManager.addRecListeners("otheruserconfirms", this);
		}
	}

	public boolean recordUpdated(String recordName) {
		if (!active) {
			return false;
		} else if (dataManager.getRecInt("otheruserconfirms") == 1) {
			machine.setState(StateMachine.StateIndex.MAILBOX_STATE);
			return true;
		} else if (dataManager.getRecInt("otheruserconfirms") == 0) {
			ui.showOtherUserCanceled(dataManager.getRecString("othername"));

			machine.setState(StateMachine.StateIndex.IDLE_STATE);
			return true;
		} else {
			// Any other value keeps the state waiting.
			return false;
		}
	}
}
