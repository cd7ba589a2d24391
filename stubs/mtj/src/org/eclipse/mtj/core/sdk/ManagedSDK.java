/*
 * Stand-in for MTJ (Eclipse Mobile Tools for Java), which no package registry serves:
 * only what the Nokia SDK discovery plug-in and its example call.
 */
package org.eclipse.mtj.core.sdk;

import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.mtj.core.sdk.device.IDevice;
import org.eclipse.mtj.core.sdk.device.IManagedDevice;

/**
 * An SDK whose devices are provided by its subclass and may be duplicated and deleted
 */
public abstract class ManagedSDK implements ISDK {

	/**
	 * @return the provided device list itself
	 */
	@SuppressWarnings("rawtypes")
	public List getDeviceList() throws CoreException {
		return getProvidedDeviceList();
	}

	protected abstract List<IManagedDevice> getProvidedDeviceList() throws CoreException;

	public abstract IDevice duplicateDevice(IManagedDevice device, String newName);

	public abstract void deleteDuplicateDevice(IManagedDevice device);
}
