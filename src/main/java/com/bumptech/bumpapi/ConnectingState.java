/*
 * Waits for the server's bump match result after showing the connecting status. A bumpmatched
 * value of 1 moves to the confirm state. A value of 0 or 1000 returns to idle, first waiting for
 * againmessage if it is still empty.
 */
package com.bumptech.bumpapi;

class ConnectingState extends State implements BumpDataManagerListener {

	public ConnectingState(StateMachine machine) {
		super(machine);
		// Registered once at construction; updates before activation arrive but are ignored by the
		// active check.
		dataManager.addRecListeners("bumpmatched", this);
	}

	public void activate() {
		super.activate();
		ui.setStatusConnecting();
	}

	public boolean recordUpdated(String labelName) {
		boolean success = false;
		if (!active) {
			// Don't do anything. We aren't yet initialized.
		} else if (dataManager.getRecInt("bumpmatched") == 1) {
			success = true;
			machine.setState(StateMachine.StateIndex.CONFIRM_STATE);
		} else if (dataManager.getRecInt("bumpmatched") == 0
				|| dataManager.getRecInt("bumpmatched") == 1000) {
			success = true;
			if (dataManager.getRecString("againmessage").length() == 0) {
				// One-shot listener: it removes itself on the first againmessage update, then
				// returns to idle.
				BumpDataManagerListener messagelistener = new BumpDataManagerListener() {
					public synchronized boolean recordUpdated(String labelName) {
						dataManager.removeRecListener("againmessage", this);
						machine.setState(StateMachine.StateIndex.IDLE_STATE);
						return true;
					}
				};
				dataManager.addRecListeners("againmessage", messagelistener);
			} else {
				machine.setState(StateMachine.StateIndex.IDLE_STATE);
			}
		}

		return success;
	}
}
