/*
 * Stand-in for MTJ (Eclipse Mobile Tools for Java), which no package registry serves:
 * only what the Nokia SDK discovery plug-in and its example call.
 */
package org.eclipse.mtj.internal.core.sdk.device;

import org.eclipse.mtj.core.sdk.device.IDevice;

/**
 * Keeps the default device that new projects use
 */
public class DeviceRegistry {

	private static final DeviceRegistry instance = new DeviceRegistry();

	private IDevice defaultDevice;

	public static DeviceRegistry getInstance() {
		return instance;
	}

	/**
	 * @return the default device, or null when none is set
	 */
	public synchronized IDevice getDefaultDevice() {
		return defaultDevice;
	}

	public synchronized void setDefaultDevice(IDevice device) {
		defaultDevice = device;
	}
}
