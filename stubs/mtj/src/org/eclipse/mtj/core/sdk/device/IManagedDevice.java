/*
 * Stand-in for MTJ (Eclipse Mobile Tools for Java), which no package registry serves:
 * only what the Nokia SDK discovery plug-in and its example call.
 */
package org.eclipse.mtj.core.sdk.device;

/**
 * A device of a ManagedSDK, which may be a duplicate of another
 */
public interface IManagedDevice extends IDevice {

	boolean isDuplicate();
}
