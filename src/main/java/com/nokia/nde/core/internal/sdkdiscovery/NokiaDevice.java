package com.nokia.nde.core.internal.sdkdiscovery;

import java.io.File;
import java.util.Iterator;
import java.util.Properties;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.mtj.core.MTJCore;
import org.eclipse.mtj.core.build.preverifier.IPreverifier;
import org.eclipse.mtj.core.persistence.IPersistenceProvider;
import org.eclipse.mtj.core.persistence.PersistenceException;
import org.eclipse.mtj.core.sdk.ISDK;
import org.eclipse.mtj.core.sdk.device.IDeviceClasspath;
import org.eclipse.mtj.core.sdk.device.IManagedDevice;
import org.eclipse.mtj.core.symbol.ISymbolSet;
import org.eclipse.mtj.internal.toolkit.uei.UEIDevice;

/*
 * Extends the JavaME UEIDevice
 */
public class NokiaDevice extends UEIDevice implements IManagedDevice {

	/**
	 * Public constructor used by UEI
	 */
	public NokiaDevice() {
		// This no-argument form leaves identifier and isDuplicate at their defaults until
		// loadUsing fills them from persistence.
		super();		
	}
		
	/**
	 * Constructur used in the context of SDK discovery
	 */
	public NokiaDevice(ISDK sdk, String deviceName, String homeDir, Properties ueiProperties) {
				
		// Build properties for the device
		Properties deviceProperties = getDeviceProperties(deviceName, ueiProperties);

		// Set the workingDirectory to be the bin directory
		workingDir = new File(homeDir + ISdkDiscoveryConstants.EMULATOR_DIRNAME);
		
		// Set device attributes
		setIdentifier(deviceName);
		// Identifier, name and description all take the device name; the group is the owning SDK's
		// name.
		setName(deviceName);
		setDescription(deviceName);
		setGroupName(sdk.getName());
		setBundle(Activator.getDefault().getBundle().getSymbolicName());
		// These properties carry keys with the "<deviceName>." prefix removed, so lookups use the
		// bare suffix.
		setDeviceProperties(deviceProperties);	
		
		// Set the executable
		String exeName = homeDir + ISdkDiscoveryConstants.EMULATOR_DIRNAME + ISdkDiscoveryConstants.EMULATOR_EXENAME;
		File executable = new File(exeName);
		// The executable is set only if it exists; the preverifier below is still built from the
		// same bin directory either way.
		if ( executable.exists()) {
			setExecutable(executable);
		}

		// Set the preverifier
		File preverifierExecutable = new File(executable.getParentFile(), ISdkDiscoveryConstants.PREVERIFIER_NAME); 
		try {
			// If creation fails, the error is logged and the device is kept without a preverifier.
			IPreverifier preverifier = MTJCore.createPreverifier("org.eclipse.mtj.preverifier.standard", preverifierExecutable);
			setPreverifier(preverifier);
			
		} catch (CoreException e) {
			System.out.println("Failed to set preverifer: " + e.toString());
			e.printStackTrace();
		}		
					
		// Set the classpath
		setClasspath(getBootClasspath(deviceName, homeDir, deviceProperties));
		
		// Set protection domains
		setProtectionDomains(
				ueiProperties.getProperty(
						DevicePropertyKeySuffix.SECURITY_DOMAINS.getFullKey(deviceName), 
						ISdkDiscoveryConstants.EMPTY_STRING).split(","));
		
		// Set symbol set
		ISymbolSet dss = MTJCore.getSymbolSetFactory().createSymbolSetFromDevice(this);
		// One symbol per device property is merged into the device-derived symbol set, which is
		// named after the device.
		ISymbolSet pss = MTJCore.getSymbolSetFactory().createSymbolSetFromProperties(deviceProperties);		
		dss.add(pss.getSymbols());
		dss.setName(getName());
		setSymbolSet(dss);
		
		// Set the SDK
		setSDK(sdk);
						
		// Determine Nokia-specific path to the debug server
		setDebugServer( Utilities.isNokiaDebugServer());
		
		// Get the Nokia device launch template
		setLaunchCommandTemplate( Utilities.getNokiaDeviceLaunchTemplate());	
	}
	
	/**
	 * Returns the working directory (the emulator's bin directory)
	 */
	public File getWorkingDirectory() {
		return workingDir;
	}		
		
	/**
	 * Get a list of device-spectific properties from UEI properties
	 * (Property key is a composite of the device name: <devicename>.<key>)
	 */
	private Properties getDeviceProperties(String deviceName, Properties ueiProperties) {
						
		Properties deviceProperties = new Properties();
		// The dot is part of the prefix, so for device "dev" the key "dev.apis" maps to "apis",
		// while "dev2.apis" and "device.apis" do not match.
		String prefix = deviceName + ".";
		int suffixStart = prefix.length();
		
		for (Iterator<?> keys = ueiProperties.keySet().iterator(); keys.hasNext(); ) {
			// Assumes every key is a String; any other key type throws ClassCastException.
			String key = (String)keys.next();			
			if (key.startsWith(prefix)) {
				String name = key.substring(suffixStart);
				String value = ueiProperties.getProperty(key);				
				deviceProperties.setProperty(name, value);			
			}
		}
		return deviceProperties;		
	}
	
	/**
	 * Builds the device classpath from the comma-separated bootclasspath
	 * device property, skipping libraries that do not exist
	 */	
	private IDeviceClasspath getBootClasspath(String deviceName, String homeDir, Properties deviceProperties) {
		
		IDeviceClasspath deviceClasspath = MTJCore.createNewDeviceClasspath();
		
		// An empty or missing property splits to [""], and new File("") does not exist, so it is
		// skipped.
		String [] libPaths = deviceProperties.getProperty(DevicePropertyKeySuffix.BOOTCLASSPATH.toString(), ISdkDiscoveryConstants.EMPTY_STRING).split(",");
		
		for ( String libPath : libPaths ) {			
			// A relative path resolves against the process working directory, not homeDir.
			File libFile = new File(libPath);
			if ( libFile.exists()) {
				deviceClasspath.addEntry(Utilities.createLibrary(homeDir, libFile));					
			}
		}
		return deviceClasspath;
	}
			
	/**
	 * Marks this device as a duplicate
	 */
	public void setAsDuplicate() {
		isDuplicate = true;		
	}
	
	/**
	 * @return true if this device is marked as a duplicate
	 */
	public boolean isDuplicate() {
		return isDuplicate;
	}
	
	// Sets the device identifier
	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}	
	
	// Gets the device identifier
	public String getIdentifier() {
		return identifier;
	}
	
	// MTJ Device Persistence Provider methods
	
	public void loadUsing(IPersistenceProvider persistenceProvider) throws PersistenceException {
		super.loadUsing(persistenceProvider);
		// The keys must match those written in storeUsing. Both methods call super first, so the
		// superclass and subclass order is the same on save and load.
		identifier = persistenceProvider.loadString("identifier");
		isDuplicate = persistenceProvider.loadBoolean("isDuplicate");			
	}
	
	public void storeUsing(IPersistenceProvider persistenceProvider) throws PersistenceException {
		super.storeUsing(persistenceProvider);
		persistenceProvider.storeString("identifier", identifier);	
		persistenceProvider.storeBoolean("isDuplicate", isDuplicate);
	}

	/*
	 * Private members
	 */
	
	private String identifier = null;
	private File workingDir = null;
	private boolean isDuplicate = false;
	
}
