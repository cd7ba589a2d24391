/*
 * Stand-in for MTJ (Eclipse Mobile Tools for Java), which no package registry serves:
 * only what the Nokia SDK discovery plug-in and its example call.
 */
package org.eclipse.mtj.core.build.preverifier;

import java.io.File;

/**
 * A preverifier of built classes
 */
public interface IPreverifier {

	/**
	 * @return the preverifier program
	 */
	File getPreverifierExecutable();
}
