/*
 * Stand-in for MTJ (Eclipse Mobile Tools for Java), which no package registry serves:
 * only what the Nokia SDK discovery plug-in and its example call.
 */
package org.eclipse.mtj.internal.core.sdk.device.midp;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.mtj.core.sdk.device.IAPI;
import org.eclipse.mtj.core.sdk.device.midp.IMIDPLibrary;
import org.eclipse.mtj.core.sdk.device.midp.MIDPAPIType;

public class MIDPLibrary implements IMIDPLibrary {

	private List<IAPI> apis = new ArrayList<IAPI>();
	private File libraryFile;
	private URL javadocURL;

	public List<IAPI> getAPIs() {
		return apis;
	}

	public void setApis(List<IAPI> apis) {
		this.apis = apis;
	}

	public File getLibraryFile() {
		return libraryFile;
	}

	public void setLibraryFile(File libraryFile) {
		this.libraryFile = libraryFile;
	}

	public URL getJavadocURL() {
		return javadocURL;
	}

	public void setJavadocURL(URL javadocURL) {
		this.javadocURL = javadocURL;
	}

	public boolean hasConfiguration() {
		return hasApiOfType(MIDPAPIType.CONFIGURATION);
	}

	public boolean hasProfile() {
		return hasApiOfType(MIDPAPIType.PROFILE);
	}

	private boolean hasApiOfType(MIDPAPIType type) {
		for (IAPI api : apis) {
			if (api.getType() == type) {
				return true;
			}
		}
		return false;
	}
}
