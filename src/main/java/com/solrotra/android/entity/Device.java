/*
 * Describes the running device and app install. The Context constructor fills all four fields from
 * DeviceInformation, and the empty constructor leaves them null.
 */
package com.solrotra.android.entity;

import android.content.Context;

import com.solrotra.android.util.DeviceInformation;

import java.io.Serializable;

public class Device extends BaseEntity implements Serializable {
	private static final long serialVersionUID = -2606984858821924849L;

	public Device() {
	}

	public Device(Context context) {
		DeviceId = DeviceInformation.getInstallationId(context);
		Hardware = DeviceInformation.getHardware();
		OS = DeviceInformation.getOS();
		ApplicationVersion = DeviceInformation.getApplicationVersion(context);
	}
	
	public String DeviceId;
	public String Hardware;
	public String OS;
	public String ApplicationVersion;
}
