/*
 * Stand-in for MTJ (Eclipse Mobile Tools for Java), which no package registry serves:
 * only what the Nokia SDK discovery plug-in and its example call.
 */
package org.eclipse.mtj.core.sdk.device;

import java.util.List;

import org.eclipse.mtj.core.sdk.device.midp.IMIDPLibrary;

/**
 * The libraries on a device's class path, in order
 */
public interface IDeviceClasspath {

	void addEntry(IMIDPLibrary library);

	List<IMIDPLibrary> getEntries();
}
