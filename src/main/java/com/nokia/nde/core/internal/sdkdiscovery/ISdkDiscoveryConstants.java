/*
 * Shared string constants for SDK discovery: keys read from the plugin properties file, the parts
 * of the Windows registry query run for each SDK, emulator and preverifier names joined to an SDK
 * home directory, and progress-monitor labels.
 */
package com.nokia.nde.core.internal.sdkdiscovery;

/*
 * Defines discovery-specific constants 
 * 
 */

public interface ISdkDiscoveryConstants {
	
	public static final String PROPERTIES_FILE = "/sdkdiscovery.properties";
	
	// Provider properties
	public static final String PROVIDER_NAME = "provider.name";
	public static final String PROVIDER_DESCRIPTION = "provider.description";
	public static final String PROVIDER_ID = "provider.id";
	
	/**
	 * The value is split on NAME_SEPARATOR, so "A:B" yields two SDK names, each queried
	 * separately; a missing key falls back to EMPTY_STRING.
	 */
	public static final String NOKIASDKS_LIST = "nokiasdks.list";
	
	public static final String DEVICE_PREDEPLOY_REQUIRED = "nokiadevice.predeploy.required";
	public static final String DEVICE_LAUNCH_TEMPLATE = "nokiadevice.launch.template";
	public static final String DEVICE_DEBUG_SERVER = "nokiadevice.debug.server";
	
	public static final String EMPTY_STRING = "";
	public static final String NAME_SEPARATOR = ":";
	public static final String FILE_SEPARATOR = "\\";
	
	public static final String DISCOVERY_JOB_NAME = "Nokia SDK Discovery";
		
	public static final String WIN32_SHELL = "cmd";
	public static final String WIN_REGISTRY_CMD = "reg";
	public static final String WIN_REG_QUERY = "query";
	
	/**
	 * The SDK name is appended directly, so name A gives HKLM\Software\Nokia\A as the argument
	 * after "query".
	 */
	public static final String WIN_REG_QUERY_NOKIA_PARAM = "HKLM\\Software\\Nokia\\";
	public static final String WIN_REG_ERROR_PREFIX = "ERROR: ";
	/**
	 * Matched against the first whitespace-separated token of a query output line; the third token
	 * is then taken as the home directory.
	 */
	public static final String SDK_HOME_KEY = "home";
	
	public static final String QUERY_NOKIA_SDKS = "Registry query for Nokia SDKs";
	public static final String QUERY_UEI_PROPERTIES = "Query for UEI properties";

	// Emulator-specific strings
	public static final String EMULATOR_DIRNAME = "\\bin\\";
	public static final String EMULATOR_EXENAME = "emulator.exe";
	public static final String UEI_QUERY_PARAM = "-Xquery";
	
	// Preverifier-specific strings
	public static final String PREVERIFIER_NAME = "preverify";
	
	public static final String DEVICE_LIST = "device.list";

	public static final String DISCOVERY_PROGRESS_MSG = "Discovering SDK";
	public static final String IMPORT_PROGRESS_MSG = "Importing SDK";
}
