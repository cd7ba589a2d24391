package com.nokia.nde.core.internal.sdkdiscovery;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.mtj.core.sdk.device.IDevice;
import org.eclipse.mtj.internal.core.sdk.device.DeviceRegistry;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchPlugin;
import org.eclipse.ui.internal.dialogs.WorkbenchWizardElement;
import org.eclipse.ui.internal.wizards.AbstractExtensionWizardRegistry;
import org.eclipse.ui.wizards.IWizardCategory;
import org.eclipse.ui.wizards.IWizardDescriptor;

/* 
 * Locates SDKs during delayed workbench startup
 *
 */

public class DiscoveryStartup implements IStartup {

	public void earlyStartup() {
		// Discovery must run before setDefaultDevice, which reads sdkInfoList and the SDK attached
		// to each entry during import.
		initialize(false);
		removeJavaMEWizards();
		setDefaultDevice(false);	
	}
	
	/*
	 * Remove JavaME wizards from the workbench
	 */
	private void removeJavaMEWizards() {

		// The cast is needed to reach removeExtension; a registry of another type throws
		// ClassCastException here.
		AbstractExtensionWizardRegistry wizardRegistry =  (AbstractExtensionWizardRegistry) WorkbenchPlugin.getDefault().getNewWizardRegistry();
		IWizardCategory[] categories = WorkbenchPlugin.getDefault().getNewWizardRegistry().getRootCategory().getCategories();

		// getAllWizards returns a new array, so removing extensions does not change what this loop
		// iterates.
		for (IWizardDescriptor wizard : getAllWizards(categories)) {
			WorkbenchWizardElement wizardElement = (WorkbenchWizardElement) wizard;
			if (wizardElement.getId().equals("org.eclipse.mtj.ui.wizards.NewJ2MEProjectWizard")
					|| wizardElement.getId().equals("org.eclipse.mtj.ui.wizards.NewMidletWizard")) {
				wizardRegistry.removeExtension(wizardElement.getConfigurationElement().getDeclaringExtension(), new Object[] { wizardElement });
			}
		}
	}

	/*
	 * Recursively look for a list of wizards in a category
	 */
	private IWizardDescriptor[] getAllWizards(IWizardCategory... categories) {
		// Walks depth first: a category's own wizards, then those of its subcategories. An empty
		// categories argument returns an empty array.
		List<IWizardDescriptor> results = new ArrayList<IWizardDescriptor>();

		for (IWizardCategory wizardCategory : categories) {
			results.addAll(Arrays.asList(wizardCategory.getWizards()));
			results.addAll(Arrays.asList(getAllWizards(wizardCategory.getCategories())));
		}
		return results.toArray(new IWizardDescriptor[] {});
	}
	
	/**
	 * Returns the shared list itself, not a copy, so callers see SDKs added by later discovery.
	 */
	public static List<NokiaSdk> getSdks() {
		initialize(false);
		return sdks; 
	}
	
	public static int getSDKCount() {
		initialize(false);
		return sdks.size();
	}
	
	/**
	 * Returns "" when discovery found nothing or no name matches ignoring case. The first match
	 * wins.
	 */
	public static String getSdkHome(String sdkName) {
		initialize(false);
		String homeDir = "";
		
		if ( sdkInfoList == null ) {
			return homeDir;
		}
		
		for ( SdkInfo sdkInfo : sdkInfoList) {			
			if ( sdkInfo.getName().equalsIgnoreCase(sdkName)) {
				homeDir = sdkInfo.getHomeDir();
				break;
			}
		}
		
		return homeDir;
	}
	
	/**
	 * Forces discovery and default-device selection again. A default device is still only chosen
	 * when the registry has none.
	 */
	public static void refresh() {
		initialize(true);
		setDefaultDevice(true);
	}
	
	/*
	 * Private methods
	 */
	private static synchronized void initialize(boolean forceInitialize) {
		
		// The method is synchronized on the class, so concurrent callers block until the running
		// discovery finishes and then return here. A caller waiting below for the display thread
		// releases the lock, so that thread can still call in.
		if (sdkInfoInitialized && !forceInitialize) {
			// Already initialized and don't force initialization 
			return;
		}
		
		Display display = Display.getCurrent();
		if ( display == null ) {
			display = Display.getDefault();
		}		
			
		if ( display == null ) {
			System.out.println("Failed to get display");
			
			// TODO: Cannot proceed if cannot get display -- handle
			return;
		}
		
		String threadName = Thread.currentThread().getName();
		
		if ( !threadName.equals("main")) {
			
			// At this point, the method is being driven from an
			// alternate display thread; As such, the SDK discovery
			// cannot be performed directly.  Use an asynchronous
			// submission to the display thread and block until
			// the SDK discovery is complete.
			
			Object waitObject = DiscoveryStartup.class;
			
			// The lock is taken before asyncExec so the runnable, which also synchronizes on
			// waitObject, cannot notify before this thread waits; wait() releases the lock.
			synchronized(waitObject) {
				display.asyncExec(new SdkInfoInitializer(waitObject));
				try {
					System.out.println("Waiting for initialization to complete");
					// If interrupted, execution falls through and the initialized flag below is
					// still set, even if discovery has not finished.
					waitObject.wait();
					System.out.println("Initialization completed");
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		} else {
			
			// At this point, we're probably being driven by the main
			// workbench UI thread.  In this case, attempt retrieve
			// the current or active workbench window to run the SDK
			// discovery as a job; Otherwise, go ahead and do the SDK 
			// discovery directly from the calling thread
			
			IWorkbench workbench = PlatformUI.getWorkbench();
	
			if (PlatformUI.isWorkbenchRunning() && workbench != null) {
				
				IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
				if (window != null) {
					try {
						// Runs discovery forked and not cancelable under the window's progress,
						// and returns when it ends.
						window.run(true, false, new IRunnableWithProgress() {
							public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
								// The display thread can call in during another discovery; this one then runs after it
								synchronized (sdks) { initSdkInfo(monitor); }
							}
						});
					} catch (InvocationTargetException e1) {
						e1.printStackTrace();
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				} else { // Null window
					System.out.println("Null window");
					initSdkInfo(null);
				}
			}
			else { // Not running from a workbench thread
				initSdkInfo(null);
			}		
		}
		// Set even when discovery failed or returned early, so later calls do not retry unless
		// forced.
		sdkInfoInitialized = true;
	}
	
	/*
	 * Implements runnable for running an asynchronous request 
	 * to the display to perform the SDK discovery (regardless
	 * of which thread the request originated), notifying the 
	 * calling thread using a notifyObject on completion 
	 */
	static class SdkInfoInitializer implements Runnable {
		private Object waitObject;
		public SdkInfoInitializer (Object waitObject) {
			this.waitObject = waitObject;
		}
		
		public void run() {
			
			// The finally block notifies even after the early return for a null workbench, so the
			// waiting thread is always released.
			synchronized(waitObject) {
				try{
				
					IWorkbench workbench = PlatformUI.getWorkbench();
					
					if ( workbench == null) {						
						System.out.println("Workbench null");
						return;
					}
					
					IWorkbenchWindow window = workbench.getActiveWorkbenchWindow(); 
								
					if (window != null) {
						try {
							window.run(true, false, new IRunnableWithProgress() {
								public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
									synchronized (sdks) { initSdkInfo(monitor); }
								}
							});
						} catch (InvocationTargetException e1) {
							e1.printStackTrace();
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
					} else { // Null window
						System.out.println("Null window");
						initSdkInfo(null);
					}
				} finally {
					System.out.println("Notified completion of initialization");
					waitObject.notify();
				}
			}			
		}	
	}
	
	/*
	 * Initialize the SDK Info list discovery
	 */
	static void initSdkInfo(IProgressMonitor monitor) {
		
		// A null monitor means no progress reporting, so every progress call below is guarded.
		SubMonitor progress = null;
		
		if ( monitor != null ) {
			progress = SubMonitor.convert(monitor, "Discovering SDKs", TOTAL_WORK);			
		}
				
		try {			
			Properties pluginProperties = Utilities.getPluginProperties(ISdkDiscoveryConstants.PROPERTIES_FILE);
			if ( pluginProperties == null ) {
				System.out.println("Unable to get plugin properites: exiting");
				return;
			}
			
			// Set the discovery-specific Nokia UEI device properties
			Utilities.setNokiaDeviceProperties(pluginProperties);
			
			// Determine which Nokia SDK the plugin knows about...
			String sdksList = pluginProperties.getProperty(ISdkDiscoveryConstants.NOKIASDKS_LIST, ISdkDiscoveryConstants.EMPTY_STRING);
			// An empty or missing list splits to a single empty name, which is still searched.
			String [] knownSdks = sdksList.split(ISdkDiscoveryConstants.NAME_SEPARATOR);
			if ( progress != null ) {
				progress.worked(GET_KNOWN_SDK_SUBWORK);								
			}
			
			if ( progress != null ) {
				// Budget out of TOTAL_WORK 100: 10 for reading the known list, 50 for searching
				// and 40 for importing.
				progress.setWorkRemaining(SEARCH_INSTALLED_SUBWORK);
				progress = SubMonitor.convert(progress, ISdkDiscoveryConstants.DISCOVERY_PROGRESS_MSG, SEARCH_INSTALLED_SUBWORK + IMPORT_SDKS_SUBWORK);
			}			
			
			// Determine which Nokia SDKs are installed
			
			// TODO: Handle cancel here as well
			
			// A forced discovery imports every installed SDK anew, so each stays listed once
			sdks.clear();
			try {
				sdkInfoList = getInstalledSdks(knownSdks, progress);
			} catch (CoreException e1) {				
				e1.printStackTrace();
				// A failed search leaves sdkInfoList null, which getSdkHome and setDefaultDevice
				// treat as no SDKs found.
				sdkInfoList = null;
			}
			
			if ( progress != null ) {
				progress.setWorkRemaining(IMPORT_SDKS_SUBWORK);	
				progress = SubMonitor.convert(progress, ISdkDiscoveryConstants.IMPORT_PROGRESS_MSG, TOTAL_WORK);
			}
			
			if ( sdkInfoList == null || sdkInfoList.length <=0 ) {
				return;
			}
			
			// Each SDK gets an equal integer share, so 3 SDKs get 33 each and 1 tick is dropped.
			// The check above guarantees length > 0.
			int importSdkWork = TOTAL_WORK / sdkInfoList.length;
			
			for ( SdkInfo sdkInfo : sdkInfoList) {
				
				if ( progress != null ) {
					progress.subTask(sdkInfo.getName());	
				}			
				
				try {					
					System.out.println("Importing: " + sdkInfo.getName());				
					
					// Instantiate a new SDK instance to perform the import and 
					// add the imported SDK to a persistent list
					
					NokiaSdk nokiaSdk = new NokiaSdk(sdkInfo.getName(), sdkInfo.getHomeDir());
					
					// The SDK is attached so setDefaultDevice can read its devices. If the
					// NokiaSdk constructor throws, this entry keeps a null sdk and is not added to
					// sdks.
					sdkInfo.sdk = nokiaSdk;					
					sdks.add(nokiaSdk);
					
					if ( progress != null ) {
						progress.worked(importSdkWork);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}					
		}			
		finally {		
			// Mark the monitor as done
			if ( monitor != null ) {
				// Runs in finally, so the original monitor is finished even on the early returns.
				monitor.done();	
			}				
		}
	}
		
	/*
	 * Returns SdkInfo array of installed Nokia SDKs
	 */
	private static SdkInfo[] getInstalledSdks(String[] knownSdks, SubMonitor subMonitor) throws CoreException {		
		
		ArrayList<SdkInfo> sdkList = new ArrayList<SdkInfo>();
		SubMonitor searchProgress = null;
				
		for (String curSdk : knownSdks) {			
			
			if ( subMonitor != null ) {
				// Each SDK is a subworker of work remaining / number of known SDKs
				searchProgress = subMonitor.newChild(SEARCH_INSTALLED_SUBWORK/knownSdks.length, SubMonitor.SUPPRESS_NONE);
			} else {
				searchProgress = null;
			}	
			
			// TODO: Cancel monitoring here...
			
			searchSdk(curSdk, sdkList, searchProgress);
		}
		
		SdkInfo[] sdkInfoList = new SdkInfo[sdkList.size()];
		sdkList.toArray(sdkInfoList);
		
		return sdkInfoList;
	}
	
	// Searches for a given SDK at a known location
	private static void searchSdk(String curSdk, ArrayList<SdkInfo> sdkList, SubMonitor subMonitor) {
		
		String[] args = new String[] {
				ISdkDiscoveryConstants.WIN_REG_QUERY,
				null,
			};

		String line = null;
		String homeDir = null;

		try {
			if ( subMonitor != null ) {	
				subMonitor.subTask(curSdk);
				subMonitor.worked(GET_KNOWN_SDK_SUBWORK);
			}
						
			System.out.println("Searching for: " + curSdk);

			// Query to see if that machine know of HOME key as a subkey of the SDK

			args[1] = ISdkDiscoveryConstants.WIN_REG_QUERY_NOKIA_PARAM + curSdk;

			String output = Utilities.getStandardOutput(ISdkDiscoveryConstants.QUERY_NOKIA_SDKS, ISdkDiscoveryConstants.WIN_REGISTRY_CMD, args);
			BufferedReader bufferedOut = new BufferedReader(new StringReader(output));

			System.out.println(output);
			
			// Find the home directory in the output

			while ( (line = bufferedOut.readLine()) != null) {
				line = line.trim();

				StringTokenizer tokenizer = new StringTokenizer(line);

				if (!tokenizer.hasMoreTokens()) continue;
				String token = tokenizer.nextToken();

				if (token.equals(ISdkDiscoveryConstants.WIN_REG_ERROR_PREFIX)) {
					System.out.println("Could not find SDK: " + curSdk);
					break;
				}
				// Expects a line of the form "home <type> <value>". The type token is skipped, and
				// the third whitespace-separated token becomes the home directory.
				if (token.equals(ISdkDiscoveryConstants.SDK_HOME_KEY)) {
					if (tokenizer.hasMoreTokens() == false) {
						System.out.println("Bad registry entry (1) for: " + curSdk);
						break;
					} else {
						tokenizer.nextToken();			
					}
					if (tokenizer.hasMoreTokens() == false) {
						System.out.println("Bad registry entry (2) for: " + curSdk);
						break;
					}

					homeDir = tokenizer.nextToken();

					SdkInfo curSdkInfo = new SdkInfo();
					curSdkInfo.setName(curSdk);
					curSdkInfo.setHomeDir(homeDir);
					sdkList.add(curSdkInfo);

					System.out.println("Found SDK: " + curSdk);
					// Only the first home entry is used, so each SDK name adds at most one
					// SdkInfo.
					break;
				}
			}		
			if ( subMonitor != null ) {					
				subMonitor.worked(TOTAL_WORK - GET_KNOWN_SDK_SUBWORK);
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} catch (CoreException e) {
			e.printStackTrace();
		}		
	}
	
	/*
	 * 
	 * @param forceInitialize	if true will ignore prior init
	 */
	private static void setDefaultDevice(boolean forceInitialize) {
		
		// The default device is chosen once per session unless forced.
		if ( defaultDeviceSet && !forceInitialize ) {
			return;
		}
		
		// A default device already in the registry is never replaced. The first device of the
		// first SDK that has any is used.
		if (DeviceRegistry.getInstance().getDefaultDevice() == null && sdkInfoList != null) {
			boolean defaultSet = false;			
			for ( SdkInfo sdkInfo : sdkInfoList ) {
				if ( sdkInfo.sdk != null ) {
					
					try {
						@SuppressWarnings("unchecked")
						List<IDevice> devList = sdkInfo.sdk.getDeviceList();
						for ( IDevice device : devList) {
							// Any device will do...
							DeviceRegistry.getInstance().setDefaultDevice(device);
							defaultSet = true;
							break;
						}
						
					} catch (CoreException e) {
						e.printStackTrace();
						// Returns without setting defaultDeviceSet, so the next call tries again.
						return;
					}		
					if ( defaultSet ) {
						break;
					}
				}
			}			
		}
		defaultDeviceSet = true;
		System.out.println("Default device set");
	}
	
	/* 
	 * Simple container consisting of SDK name & path
	 */
	private static class SdkInfo {
		/**
		 * Name and home come from the registry search; sdk is set only after a successful import.
		 */
		private String name;
		private String homeDir;
		private NokiaSdk sdk;
		
		public void setName(String name) {
			this.name = name;
		}
		public void setHomeDir(String homeDir) {
			this.homeDir = homeDir;
		}
		public String getName() {
			return name;
		}		
		public String  getHomeDir() {
			return homeDir;
		}
	}
	
	/*
	 * Private Members
	 */
	
	private static ArrayList<NokiaSdk> sdks = new ArrayList<NokiaSdk>();
	/**
	 * Stays null until discovery runs; null or empty both mean no SDKs.
	 */
	private static SdkInfo [] sdkInfoList = null;
	private static boolean sdkInfoInitialized = false;
	private static boolean defaultDeviceSet = false;
	
	// The following are for the progress monitor
	private static final int TOTAL_WORK = 100;
	/**
	 * SEARCH + GET_KNOWN + IMPORT = 50 + 10 + 40 = TOTAL_WORK.
	 */
	private static final int SEARCH_INSTALLED_SUBWORK = 50;
	private static final int GET_KNOWN_SDK_SUBWORK = 10;
	private static final int IMPORT_SDKS_SUBWORK = 40;
}
