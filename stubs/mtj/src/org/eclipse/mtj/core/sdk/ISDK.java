/*
 * Stand-in for MTJ (Eclipse Mobile Tools for Java), which no package registry serves:
 * only what the Nokia SDK discovery plug-in and its example call.
 */
package org.eclipse.mtj.core.sdk;

import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.mtj.core.sdk.device.IDevice;
import org.osgi.framework.Version;

/**
 * An installed SDK and the devices it provides
 */
public interface ISDK {

	String getName();

	String getDescription();

	String getIdentifier();

	Version getVersion();

	ISDKProvider getSDKProvider();

	List<? extends IDevice> getDeviceList() throws CoreException;
}
