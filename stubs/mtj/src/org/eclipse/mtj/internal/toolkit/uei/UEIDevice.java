/*
 * Stand-in for MTJ (Eclipse Mobile Tools for Java), which no package registry serves:
 * only what the Nokia SDK discovery plug-in and its example call.
 */
package org.eclipse.mtj.internal.toolkit.uei;

import java.io.File;
import java.util.Properties;

import org.eclipse.mtj.core.build.preverifier.IPreverifier;
import org.eclipse.mtj.core.persistence.IPersistenceProvider;
import org.eclipse.mtj.core.persistence.PersistenceException;
import org.eclipse.mtj.core.sdk.ISDK;
import org.eclipse.mtj.core.sdk.device.IDevice;
import org.eclipse.mtj.core.sdk.device.IDeviceClasspath;
import org.eclipse.mtj.core.symbol.ISymbolSet;

/**
 * A device of an SDK that follows the Unified Emulator Interface: its emulator is run with a
 * launch command made from a template. Subclasses give its identifier.
 */
public abstract class UEIDevice implements IDevice {

	private String name;
	private String description;
	private String groupName;
	private String bundle;
	private Properties deviceProperties = new Properties();
	private File executable;
	private IPreverifier preverifier;
	private IDeviceClasspath classpath;
	private String[] protectionDomains = new String[0];
	private ISymbolSet symbolSet;
	private ISDK sdk;
	private boolean debugServer;
	private String launchCommandTemplate = "";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public void setBundle(String bundle) {
		this.bundle = bundle;
	}

	public void setDeviceProperties(Properties deviceProperties) {
		this.deviceProperties = deviceProperties;
	}

	public File getExecutable() {
		return executable;
	}

	public void setExecutable(File executable) {
		this.executable = executable;
	}

	public void setPreverifier(IPreverifier preverifier) {
		this.preverifier = preverifier;
	}

	public IDeviceClasspath getClasspath() {
		return classpath;
	}

	public void setClasspath(IDeviceClasspath classpath) {
		this.classpath = classpath;
	}

	public String[] getProtectionDomains() {
		return protectionDomains;
	}

	public void setProtectionDomains(String[] protectionDomains) {
		this.protectionDomains = protectionDomains;
	}

	public ISymbolSet getSymbolSet() {
		return symbolSet;
	}

	public void setSymbolSet(ISymbolSet symbolSet) {
		this.symbolSet = symbolSet;
	}

	public ISDK getSDK() {
		return sdk;
	}

	public void setSDK(ISDK sdk) {
		this.sdk = sdk;
	}

	public boolean isDebugServer() {
		return debugServer;
	}

	public void setDebugServer(boolean debugServer) {
		this.debugServer = debugServer;
	}

	public String getLaunchCommandTemplate() {
		return launchCommandTemplate;
	}

	public void setLaunchCommandTemplate(String launchCommandTemplate) {
		this.launchCommandTemplate = launchCommandTemplate;
	}

	/**
	 * Loads what storeUsing stored; the SDK is not stored, its owner sets it.
	 */
	public void loadUsing(IPersistenceProvider persistenceProvider) throws PersistenceException {
		name = persistenceProvider.loadString("name");
		description = persistenceProvider.loadString("description");
		groupName = persistenceProvider.loadString("groupName");
		bundle = persistenceProvider.loadString("bundle");
		String executablePath = persistenceProvider.loadString("executable");
		executable = (executablePath == null) ? null : new File(executablePath);
		String domains = persistenceProvider.loadString("protectionDomains");
		protectionDomains = domains.isEmpty() ? new String[0] : domains.split(",");
		launchCommandTemplate = persistenceProvider.loadString("launchCommandTemplate");
		debugServer = persistenceProvider.loadBoolean("debugServer");
	}

	/**
	 * In this stub only these strings and the debug flag are stored; the classpath, preverifier
	 * and device properties are left out, unlike the MTJ device persistence, which also stores
	 * them. A device rebuilt through loadUsing therefore has no classpath or preverifier until its
	 * owner sets them.
	 */
	public void storeUsing(IPersistenceProvider persistenceProvider) throws PersistenceException {
		persistenceProvider.storeString("name", name);
		persistenceProvider.storeString("description", description);
		persistenceProvider.storeString("groupName", groupName);
		persistenceProvider.storeString("bundle", bundle);
		persistenceProvider.storeString("executable", (executable == null) ? null : executable.getPath());
		persistenceProvider.storeString("protectionDomains", String.join(",", protectionDomains));
		persistenceProvider.storeString("launchCommandTemplate", launchCommandTemplate);
		persistenceProvider.storeBoolean("debugServer", debugServer);
	}
}
