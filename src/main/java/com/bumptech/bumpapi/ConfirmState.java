package com.bumptech.bumpapi;

/**
 * Waits for the other user's name and for a possible cancel after a bump is matched.
 */
class ConfirmState extends State implements BumpDataManagerListener {
	public ConfirmState(StateMachine machine) {
		super(machine);
	}

	public void activate() {
		super.activate();
		dataManager.addRecListeners("otheruserconfirms", this);
		// The name may already be known; listen for it only if not.
		if (!recordUpdated("othername")) {
			dataManager.addRecListeners("othername", this);
		}
	}

	public boolean recordUpdated(String labelName) {
		boolean success = false;
		// Updates before activation are ignored and report false.
		if (!active) {
			// Don't do anything. We aren't yet initialized.
		} else if (labelName.equals("othername")) {
			String othername = dataManager.getRecString("othername");
			if (!othername.equals("")) {
				success = true;
				ui.setStatusConfirm(othername);
			}
		} else if (labelName.equals("otheruserconfirms")
				&& dataManager.getRecInt("otheruserconfirms") == 0) {
			// The other user canceled while we were waiting for the handshake.
			// Go back to IdleState to detect another bump.
			ui.showOtherUserCanceled(dataManager.getRecString("othername"));
			// A confirm value of 0 means the other side cancelled, so the handshake is abandoned
			// for a new bump.
			machine.setState(StateMachine.StateIndex.IDLE_STATE);
			success = true;
		}

		return success;
	}
}
