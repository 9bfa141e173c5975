/*
 * Pairs a hardware-based device id with a generated one as two public fields.
 */
package com.solrotra.android.entity;

public class DeviceMigration {
	private static final String TAG = "DeviceMigration";

	public DeviceMigration() {
	}

	public String HardwareDeviceId;
	public String GeneratedDeviceId;
}
