package com.nokia.nde.core.internal.sdkdiscovery;

/**
 * Defines the suffixes used for device-specific keys in the UEI
 * device properties.
 * 
 */
public enum DevicePropertyKeySuffix {
	
	/**
	 * The APIs supported by the device
	 */
	APIS ("apis"),
	
	/**
	 * The classpath library location
	 */
	BOOTCLASSPATH ("bootclasspath"),
	
	/**
	 * The security protection domains applicable to the device
	 */
	SECURITY_DOMAINS ("security.domains"),
	
	/**
	 * The profile versions supported by the device
	 */
	VERSION_PROFILE ("version.profile"),
	
	/**
	 * The MIDP configuration versions supported by the device
	 */
	VERSION_CONFIGURATION ("version.configuration");
	
	private String suffix;
	
	/*
	 * Private constructor
	 */
	DevicePropertyKeySuffix(String suffix) {
		this.suffix = suffix;
	}
	
	/**
	 * @return as a string
	 */
	public String toString() {
		// Returns only the bare suffix, which matches keys in device properties that already have
		// the "<deviceName>." prefix removed.
		return suffix;
	}
	
	/**
	 * @param deviceName
	 * @return full key (deviceName.suffix) 
	 */
	public String getFullKey(String deviceName) {
		// A null deviceName gives "null.<suffix>" rather than throwing. For example, "dev" with
		// BOOTCLASSPATH gives "dev.bootclasspath".
		return deviceName + "." + suffix;
	}
}
