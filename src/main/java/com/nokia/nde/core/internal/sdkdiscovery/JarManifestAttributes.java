package com.nokia.nde.core.internal.sdkdiscovery;

/**
 * Attribute String constants defined for the jar manifest file that 
 * contains the API manifest -- values correspond to manifest attributes
 * 
 */
public enum JarManifestAttributes {
	
	/**
	 * API identifiers (e.g., com.nokia.device.Camera)
	 */
	API ("API"),
	
	/**
	 * API names (e.g., Camera)
	 */
	API_NAME ("API-Name"),
	
	/**
	 * API types
	 * e.g: Java-J2ME, Java-J2SE, C, C++, others
	 */
	API_TYPE ("API-Type"),
	
	/**
	 * Specifies the version of the API specification
	 * (e.g.,1.0 or 1.1)
	 */
	API_VERSION ("API-Specification-Version");
		
	private final String attribute;
	
	/*
	 * Private constructor
	 */
	JarManifestAttributes(String attribute) {
		this.attribute = attribute;
	}
			
	/**
	 * @return as a string
	 */
	public String toString() {
		// Returns the manifest attribute name as written, e.g. API_VERSION gives
		// "API-Specification-Version", not the constant name.
		return attribute;
	}
}
