/*
 * Stand-in for MTJ (Eclipse Mobile Tools for Java), which no package registry serves:
 * only what the Nokia SDK discovery plug-in and its example call.
 */
package org.eclipse.mtj.core.sdk.device;

import org.eclipse.mtj.core.persistence.IPersistable;
import org.eclipse.mtj.core.sdk.ISDK;

/**
 * A device that projects are built and launched for
 */
public interface IDevice extends IPersistable {

	String getName();

	String getIdentifier();

	ISDK getSDK();

	IDeviceClasspath getClasspath();
}
