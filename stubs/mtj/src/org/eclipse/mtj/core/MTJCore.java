/*
 * Stand-in for MTJ (Eclipse Mobile Tools for Java), which no package registry serves:
 * only what the Nokia SDK discovery plug-in and its example call.
 */
package org.eclipse.mtj.core;

import java.io.File;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.mtj.core.build.preverifier.IPreverifier;
import org.eclipse.mtj.core.project.ProjectType;
import org.eclipse.mtj.core.sdk.device.IDeviceClasspath;
import org.eclipse.mtj.core.sdk.device.midp.IMIDPLibrary;
import org.eclipse.mtj.internal.core.sdk.device.DeviceClasspath;
import org.eclipse.mtj.internal.core.sdk.device.midp.MIDPLibrary;
import org.eclipse.mtj.core.symbol.SymbolSetFactory;

/**
 * The factories of MTJ's core
 */
public class MTJCore {

	public static final String PLUGIN_ID = "org.eclipse.mtj.core";

	/**
	 * The identifier of the preverifier that runs a preverify program
	 */
	public static final String STANDARD_PREVERIFIER = "org.eclipse.mtj.preverifier.standard";

	private static final SymbolSetFactory symbolSetFactory = new SymbolSetFactory();

	/**
	 * @return a new, empty library for projects of the given type
	 */
	public static IMIDPLibrary createNewLibrary(ProjectType projectType) {
		return new MIDPLibrary();
	}

	public static IDeviceClasspath createNewDeviceClasspath() {
		return new DeviceClasspath();
	}

	/**
	 * @throws CoreException when no preverifier has that identifier
	 */
	public static IPreverifier createPreverifier(String preverifierId, final File executable) throws CoreException {
		if (!STANDARD_PREVERIFIER.equals(preverifierId)) {
			throw new CoreException(new Status(IStatus.ERROR, PLUGIN_ID, "Unknown preverifier: " + preverifierId));
		}
		return new IPreverifier() {
			public File getPreverifierExecutable() {
				return executable;
			}
		};
	}

	public static SymbolSetFactory getSymbolSetFactory() {
		return symbolSetFactory;
	}
}
