/*
 * Static helpers for SDK discovery. They run a command through the Windows shell and capture its
 * output, load the plugin's properties file, parse emulator query output into Properties, and
 * build MIDP library descriptors from jar manifests while searching for matching javadoc. Device
 * launch settings live in static fields written by setNokiaDeviceProperties and read by the
 * getters; until that call they hold "" and false.
 */
package com.nokia.nde.core.internal.sdkdiscovery;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Properties;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.Launch;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.core.model.IStreamMonitor;
import org.eclipse.debug.core.model.IStreamsProxy;
import org.eclipse.jdt.launching.IJavaLaunchConfigurationConstants;
import org.eclipse.mtj.core.MTJCore;
import org.eclipse.mtj.core.project.ProjectType;
import org.eclipse.mtj.core.sdk.device.IAPI;
import org.eclipse.mtj.core.sdk.device.midp.IMIDPLibrary;
import org.eclipse.mtj.core.sdk.device.midp.MIDPAPIType;
import org.eclipse.mtj.internal.core.sdk.device.midp.MIDPAPI;
import org.osgi.framework.Version;

/**
 * The Utilities class
 * 
 */
@SuppressWarnings("unchecked")
public class Utilities {

	/**
	 * Execute a process, wait for it to terminate, and return its standard
	 * output in a string
	 * 
	 * @param name	    a label for the instance of this process
	 * @param exeName	the executable to run
	 * @param args		the arguments to the program
	 * @return a String representation, line by line, of the program's output
	 * @throws CoreException
	 */
	public static String getStandardOutput(String name, String exeName,
			String[] args) throws CoreException {
		
		// Inserting at index 0 in reverse order gives the command line [WIN32_SHELL, "/c",
		// exeName, args...].
		ArrayList<String> cmdList = new ArrayList<String>(Arrays.asList(args));
		cmdList.add(0, exeName);
		cmdList.add(0, "/c");
		cmdList.add(0, ISdkDiscoveryConstants.WIN32_SHELL);
		String[] cmdLine = cmdList.toArray(new String[cmdList.size()]);

		DebugPlugin defaultInstance = DebugPlugin.getDefault();
		// The process is started directly; the launch configuration and Launch below only wrap it
		// so the debug framework's stream monitor can capture its standard output.
		Process process = DebugPlugin.exec(cmdLine, null, null);
		ILaunchManager launchMgr = defaultInstance.getLaunchManager();
		ILaunchConfigurationType type = launchMgr
				.getLaunchConfigurationType(IJavaLaunchConfigurationConstants.ID_JAVA_APPLICATION);
		// newInstance with a null container creates an unsaved working copy that is used only for
		// this launch.
		ILaunchConfigurationWorkingCopy config = type.newInstance(null, name);

		Launch launch = new Launch(config, "run", null);
		IProcess newProcess = DebugPlugin.newProcess(launch, process,
				name);
		IStreamsProxy streamProxy = newProcess.getStreamsProxy();
		IStreamMonitor outputStreamMonitor = streamProxy
				.getOutputStreamMonitor();
		// Polls every 500 ms with no timeout, so a process that never exits blocks the caller
		// forever; an interrupt is printed and polling goes on.
		while (!newProcess.isTerminated()) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// Output is read only after the process ends; null or empty contents are logged and then
		// returned unchanged.
		String contents = outputStreamMonitor.getContents();
		if (contents == null || contents.equals("")) {
			System.out.println("No output from: " + Arrays.toString(cmdLine)); // log
		}
		return contents;
	}
	
	/**
	 * Returns null when the bundle has no such entry, when the entry can't be opened, when the
	 * bundle throws IllegalStateException, or when loading fails.
	 */
	public static Properties getPluginProperties(String propertiesFileName) {
		Properties myProperties = new Properties();

		InputStream is = null;
		URL desc = null;
		try {
			desc = Activator.getDefault().getBundle().getEntry(propertiesFileName);
			if (desc == null) {
				System.out.println("Unable to open properties file");
				return null;
			}
			try {
				is = desc.openStream();
			} catch (IOException e) {
				System.out.println("Unable to open properties file: " + e.toString());
				e.printStackTrace();
				return null;
			} 
		} catch (IllegalStateException ise) {
			System.out.println("Unable to get properties file: " + ise.toString());
			return null;
		}
			
		try {
			myProperties.load(is);
		} catch (IOException ioe) {
			System.out.println("Unable to load properties: " + ioe.toString());
			ioe.printStackTrace();
			return null;
		}
		return myProperties;
	}

	/**
	 * Each line with a colon is split at its first colon, and other lines are skipped. For example,
	 * "device.list: A:B" gives key "device.list" and value "A:B". The value is trimmed, and a
	 * repeated key keeps its last value.
	 */
	public static Properties emulatorQueryOutputToProperties(String ueiOutput) {
		BufferedReader rdr = new BufferedReader(new StringReader(ueiOutput));
		Properties props = new Properties();
		
		String line = null;
		try {
			while ((line = rdr.readLine()) != null) {
				// The line is trimmed before splitting but the key is not trimmed afterwards, so
				// "a : b" gives the key "a " with a trailing space.
				line = line.trim();
				int index = line.indexOf(":");
				if (index >= 0) {
					String key = line.substring(0,  index);
					String value = line.substring(index + 1).trim();
					props.setProperty(key, value);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			// A read failure makes the whole result null rather than a partial set of properties.
			return null;
		} finally {
			try {
				rdr.close();
			} catch (IOException e) {
			}
		}
		
		return props;
	}
	
	/**
	 * Builds one library from the jar, taking its API from the manifest or from the file name, and
	 * attaches a javadoc URL when one can be found. Returns null if the jar can't be opened.
	 */
	public static IMIDPLibrary createLibrary(
			String homeDir, File libFile) {

		Manifest manifest = null;

		/*
		 * Open and read the manifest
		 */
		JarFile jFile;
		try {
			jFile = new JarFile(libFile);
			manifest = jFile.getManifest();
		} catch (IOException e1) {
			return null;
		}
		MIDPAPI myAPI = null;
		ArrayList<IAPI> apiList = new ArrayList<IAPI>();
		// An API is taken from the manifest only when the API attribute is present; its name, type
		// and version attributes are each optional.
		if (manifest != null) {
			Attributes mainAttrs = manifest.getMainAttributes();
			String apiName = mainAttrs.getValue(JarManifestAttributes.API
					.toString());
			if (apiName != null) {
				myAPI = new MIDPAPI();
				myAPI.setIdentifier(apiName);
				String apiStringName = mainAttrs
						.getValue(JarManifestAttributes.API_NAME.toString());
				if (apiStringName != null) {
					myAPI.setName(apiStringName);
				}
				String apiTypeString = mainAttrs
						.getValue(JarManifestAttributes.API_TYPE
								.toString());			
				// A missing type maps to OPTIONAL, and an unrecognised type maps to UNKNOWN.
				MIDPAPIType apiType = mapStringToApiType(apiTypeString);
				myAPI.setType(apiType);
				String apiVersionString = mainAttrs.getValue(
						JarManifestAttributes.API_VERSION.toString());
				Version apiVersion;
				if (apiVersionString == null) {
					// A missing version becomes 0.0.0. A string that isn't in OSGi
					// major.minor.micro form makes Version throw IllegalArgumentException.
					apiVersion = new Version("0.0.0");
				} else {
					apiVersion = new Version(apiVersionString);
				}
				myAPI.setVersion(apiVersion);
			}
		}
		// end if (manifest != null)

		/*
		 * If the API wasn't found, create an API using the library's file name.
		 */
		if (myAPI == null) {
			// The fallback API uses the file name, such as "foo.jar", as its identifier and has
			// version 1.0.
			myAPI = new MIDPAPI();
			myAPI.setIdentifier(libFile.getName());
			myAPI.setName("Unknown Library");
			myAPI.setType(MIDPAPIType.UNKNOWN);
			myAPI.setVersion(new Version("1.0"));
		}
		apiList.add(myAPI);
		
		IMIDPLibrary midpLibrary = (IMIDPLibrary)MTJCore
			.createNewLibrary(ProjectType.MIDLET_SUITE);
		midpLibrary.setApis(apiList);
		midpLibrary.setLibraryFile(libFile);
		// Three javadoc roots are tried in order: Javadocs, then WebHelp\WebHelp, then WebHelp.
		// The last one is kept even if it is absent, and the exists check below then skips the
		// search.
		String javadocRootName = homeDir + NOKIA_JAVADOC_ROOTPART;
		File javadocRootFile = new File(javadocRootName);
		if (!javadocRootFile.exists()) {
			javadocRootName = homeDir + "\\doc\\WebHelp\\WebHelp\\";
			javadocRootFile = new File(javadocRootName);
		}
		if (!javadocRootFile.exists()) {
			javadocRootName = homeDir + "\\doc\\WebHelp\\";
			javadocRootFile = new File(javadocRootName);			
		}

		/*
		 * If the root javadoc file hierarchy exists then look for
		 * documentation on the library.
		 */
		if (javadocRootFile.exists()) {

			/*
			 * Look for a directory with the same name as the library's and
			 * attempt to use it as the path to the javadoc.
			 */
			String libfileName = libFile.getName();
			// For example, "foo.jar" becomes "foo", so the first candidate is root + "foo".
			libfileName = getNamePart(libfileName);
			javadocRootName += libfileName;
			File javadocDirFile = new File(javadocRootName);
			boolean javadocLocFound = false;
			if (javadocDirFile.isDirectory()) {				
				// A directory counts as javadoc only if it contains a package-list file.
				File packageList = new File(javadocDirFile, PACKAGE_LIST);
				if (packageList.exists()) {
					try {
						midpLibrary.setJavadocURL(javadocDirFile.toURI().toURL());
						javadocLocFound = true;
					} catch (MalformedURLException e1) {
						System.out.println("Malformed javdoc URL: " + 
								e1.toString());
						e1.printStackTrace();
					}
				}
			}
			if (!javadocLocFound) {
				final String libName = libFile.getName().toLowerCase();
				final JarFile jar = jFile;
				// When the library reports a configuration or profile, a candidate's package list
				// must also name java.lang.
				final boolean mustHaveJavaLang = midpLibrary.hasConfiguration()
						|| midpLibrary.hasProfile();
				// A directory with a package-list is accepted at once if its lowercase name
				// contains the library file name or is contained in it. For example, "foo" is
				// contained in "foo.jar". Otherwise every listed package must exist in the jar.
				File[] files = javadocRootFile.listFiles(new FileFilter() {
					public boolean accept(File file) {
						boolean result = false;
						if (file.isDirectory()) {
							File pl = new File(file, PACKAGE_LIST);
							if (!pl.exists()) {
								return false;
							}
							String name = file.getName().toLowerCase();
							if (name.contains(libName)
									|| libName.contains(name)) {
								return true;
							}
							BufferedReader br = null;
							try {
								br = new BufferedReader(new FileReader(pl));
								String line = br.readLine();								
								boolean foundJavaLang = false;
								while (line != null) {
									if (line.startsWith("#")) { // skip comments
										line = br.readLine();
										continue;
									}
									// Package names become jar paths, so
									// "javax.microedition.lcdui" becomes
									// "javax/microedition/lcdui"; any package missing from the jar
									// rejects the directory.
									ZipEntry je = jar.getEntry(line.replace('.', '/'));
									if (je == null) {
										result = false;
										break;
									} else if (mustHaveJavaLang && !foundJavaLang) {
										foundJavaLang = line.trim().equals("java.lang");
									}
									try {
										line = br.readLine();
									} catch (IOException e) {
										result = false;
										break;
									}
									// The result turns true after a matching line once any
									// java.lang requirement is met. A package list that is empty
									// or holds only comments leaves it false.
									if (!mustHaveJavaLang || foundJavaLang) {
										result = true;
									}
								}
							} catch (IOException e) {
								System.out.println("IOException: " + e);
								e.printStackTrace();
								result = false;
							}
						}
						return result;
					}
				});
				// listFiles returns null on an I/O error, and its order is unspecified, so the
				// first match is not predictable.
				if (files != null && files.length > 0) {
					try {
						javadocLocFound = true;
						midpLibrary.setJavadocURL(files[0].toURI().toURL());
					} catch (MalformedURLException e) {
						System.out.println("Malformed javadoc URL: " + e);
					}					
				}
			}
		}
		try {
			// The jar is closed only here, because the filter above still reads entries from it.
			jFile.close();
		} catch (IOException e) {
		}

		return midpLibrary;
	}

	/**
	 * The comparison ignores case, so "profile" maps to PROFILE.
	 */
	private static MIDPAPIType mapStringToApiType(String apiTypeString) {
	    MIDPAPIType rc = null;
		if (apiTypeString == null ||
				apiTypeString.equalsIgnoreCase(MIDPAPIType.OPTIONAL.toString())) {
			rc = MIDPAPIType.OPTIONAL;
		} else if (apiTypeString.equalsIgnoreCase(
				MIDPAPIType.CONFIGURATION.toString())) {
			rc = MIDPAPIType.CONFIGURATION;
		} else if (apiTypeString.equalsIgnoreCase(
				MIDPAPIType.PROFILE.toString())) {
			rc = MIDPAPIType.PROFILE;
		} else {
			rc = MIDPAPIType.UNKNOWN;
		}
		return rc;
	}


	/**
	 * @param myProperties
	 */
	public static void setNokiaDeviceProperties(Properties myProperties) {
		// A flag is true only when its value is "true" in any case; a missing template becomes "".
		deviceLaunchTemplate = myProperties
			.getProperty(ISdkDiscoveryConstants.DEVICE_LAUNCH_TEMPLATE, "");
		devicePredeployRequired = myProperties
			.getProperty(ISdkDiscoveryConstants.DEVICE_PREDEPLOY_REQUIRED, "").equalsIgnoreCase("true");
		deviceDebugServer = myProperties
			.getProperty(ISdkDiscoveryConstants.DEVICE_DEBUG_SERVER, "").equalsIgnoreCase("true");
	}

	public static String getNokiaDeviceLaunchTemplate() {
		return deviceLaunchTemplate;
	}

	public static boolean isNokiaPredeployRequired() {
		return devicePredeployRequired;
	}

	public static boolean isNokiaDebugServer() {
		return deviceDebugServer;
	}

	/**
	 * "a.b.jar" becomes "a.b". ".hidden" stays unchanged because a dot at index 0 is not stripped.
	 */
	private static String getNamePart(String libfileName) {
		int index = libfileName.lastIndexOf('.');
		if (index > 0) {
			libfileName = libfileName.substring(0, index);
		}
		return libfileName;
	}

	/**
	 * The private constructor stops instantiation, since every member is static.
	 */
	private Utilities() {
	}

	private static String deviceLaunchTemplate = "";
	private static boolean devicePredeployRequired = false;
	private static boolean deviceDebugServer = false;
	
	private static final String NOKIA_JAVADOC_ROOTPART = 
		"\\doc\\Javadocs\\";
	private static final String PACKAGE_LIST =
		"package-list";
	
}
