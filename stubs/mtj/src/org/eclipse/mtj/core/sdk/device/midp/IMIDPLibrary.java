/*
 * Stand-in for MTJ (Eclipse Mobile Tools for Java), which no package registry serves:
 * only what the Nokia SDK discovery plug-in and its example call.
 */
package org.eclipse.mtj.core.sdk.device.midp;

import java.io.File;
import java.net.URL;
import java.util.List;

import org.eclipse.mtj.core.sdk.device.IAPI;

/**
 * A library jar on a device's class path and the APIs it implements
 */
public interface IMIDPLibrary {

	List<IAPI> getAPIs();

	void setApis(List<IAPI> apis);

	File getLibraryFile();

	void setLibraryFile(File libraryFile);

	URL getJavadocURL();

	void setJavadocURL(URL javadocURL);

	/**
	 * @return true if one of the APIs is a configuration
	 */
	boolean hasConfiguration();

	/**
	 * @return true if one of the APIs is a profile
	 */
	boolean hasProfile();
}
