/*
 * Stand-in for MTJ (Eclipse Mobile Tools for Java), which no package registry serves:
 * only what the Nokia SDK discovery plug-in and its example call.
 */
package org.eclipse.mtj.internal.core.sdk.device;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.mtj.core.sdk.device.IDeviceClasspath;
import org.eclipse.mtj.core.sdk.device.midp.IMIDPLibrary;

public class DeviceClasspath implements IDeviceClasspath {

	private final List<IMIDPLibrary> entries = new ArrayList<IMIDPLibrary>();

	public void addEntry(IMIDPLibrary library) {
		entries.add(library);
	}

	public List<IMIDPLibrary> getEntries() {
		return entries;
	}
}
