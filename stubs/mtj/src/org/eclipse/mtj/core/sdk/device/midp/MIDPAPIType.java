/*
 * Stand-in for MTJ (Eclipse Mobile Tools for Java), which no package registry serves:
 * only what the Nokia SDK discovery plug-in and its example call.
 */
package org.eclipse.mtj.core.sdk.device.midp;

/**
 * The kinds of MIDP API; a manifest names them in any case
 */
public enum MIDPAPIType {
	CONFIGURATION, PROFILE, OPTIONAL, UNKNOWN
}
