/*
 * Stand-in for MTJ (Eclipse Mobile Tools for Java), which no package registry serves:
 * only what the Nokia SDK discovery plug-in and its example call.
 */
package org.eclipse.mtj.core.sdk.device;

import org.eclipse.mtj.core.sdk.device.midp.MIDPAPIType;
import org.osgi.framework.Version;

/**
 * An API that a library implements
 */
public interface IAPI {

	String getIdentifier();

	String getName();

	MIDPAPIType getType();

	Version getVersion();
}
