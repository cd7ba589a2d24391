/*
 * Stand-in for MTJ (Eclipse Mobile Tools for Java), which no package registry serves:
 * only what the Nokia SDK discovery plug-in and its example call.
 */
package org.eclipse.mtj.core.symbol;

import java.util.Properties;

import org.eclipse.mtj.core.sdk.device.IAPI;
import org.eclipse.mtj.core.sdk.device.IDevice;
import org.eclipse.mtj.core.sdk.device.midp.IMIDPLibrary;
import org.eclipse.mtj.internal.core.symbol.SymbolSet;

/**
 * Makes the symbol sets of devices
 */
public class SymbolSetFactory {

	/**
	 * One symbol per API on the device's class path: its identifier, valued with its version.
	 */
	public ISymbolSet createSymbolSetFromDevice(IDevice device) {
		ISymbolSet symbolSet = new SymbolSet();
		symbolSet.setName(device.getName());
		if (device.getClasspath() != null) {
			for (IMIDPLibrary library : device.getClasspath().getEntries()) {
				for (IAPI api : library.getAPIs()) {
					symbolSet.getSymbols().put(api.getIdentifier(), String.valueOf(api.getVersion()));
				}
			}
		}
		return symbolSet;
	}

	/**
	 * One symbol per property, valued with the property's value.
	 */
	public ISymbolSet createSymbolSetFromProperties(Properties properties) {
		ISymbolSet symbolSet = new SymbolSet();
		for (String name : properties.stringPropertyNames()) {
			symbolSet.getSymbols().put(name, properties.getProperty(name));
		}
		return symbolSet;
	}
}
