/*
 * Runs once when the workbench starts, off the display thread, and calls MTJ's SDK provider API as
 * MTJ would, printing each fact as one line beginning "example: ". Providers come from the
 * sdkprovider extension point and are sorted; each is printed with its SDKs, devices, libraries
 * and logo, followed by the default device, SDK homes, a duplicated and deleted device, a refresh
 * with a display-thread call during it, and two wizard checks.
 */
package com.nokia.nde.example;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.mtj.core.sdk.ISDK;
import org.eclipse.mtj.core.sdk.ISDKProvider;
import org.eclipse.mtj.core.sdk.ManagedSDK;
import org.eclipse.mtj.core.sdk.device.IAPI;
import org.eclipse.mtj.core.sdk.device.IDevice;
import org.eclipse.mtj.core.sdk.device.IManagedDevice;
import org.eclipse.mtj.core.sdk.device.midp.IMIDPLibrary;
import org.eclipse.mtj.internal.core.sdk.device.DeviceRegistry;
import org.eclipse.mtj.internal.toolkit.uei.UEIDevice;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.PlatformUI;

import com.nokia.nde.core.internal.sdkdiscovery.DiscoveryStartup;

/*
 * The example: does MTJ's part with the SDK providers, from the early start-up's background
 * thread, and prints what MTJ would show, one fact a line.
 */
public class ExampleStartup implements IStartup {

	/**
	 * The done line is printed even after a CoreException; the integration test reads output up to
	 * exactly this line.
	 */
	public void earlyStartup() {
		try {
			report();
		} catch (CoreException e) {
			e.printStackTrace();
		}
		System.out.println("example: done");
	}

	private void report() throws CoreException {
		List<ISDKProvider> providers = new ArrayList<ISDKProvider>();
		for (IConfigurationElement element : Platform.getExtensionRegistry()
				.getConfigurationElementsFor("org.eclipse.mtj.core.sdkprovider")) {
			providers.add((ISDKProvider) element.createExecutableExtension("class"));
		}
		// Sorted by ISDKProvider's compareTo, the order MTJ shows providers in.
		Collections.sort(providers);
		List<ISDK> allSdks = new ArrayList<ISDK>();
		for (ISDKProvider provider : providers) {
			print("provider", provider.getName(), provider.getDescription(), provider.getIdentifier(),
					"sdks=" + provider.getSDKCount());
			for (ISDK sdk : provider.getSDKs()) {
				allSdks.add(sdk);
				print("sdk", sdk.getName(), sdk.getVersion(), "provider=" + sdk.getSDKProvider().getName());
				for (IDevice device : sdk.getDeviceList()) {
					printDevice(device);
				}
			}
			final ISDKProvider logoProvider = provider;
			// syncExec holds this thread until the display thread has made, measured and disposed
			// the logo, so the logo line follows its provider's lines.
			Display.getDefault().syncExec(new Runnable() {
				public void run() {
					Image logo = logoProvider.getLogo();
					print("logo", logo.getBounds().width + "x" + logo.getBounds().height);
					logo.dispose();
				}
			});
		}
		IDevice defaultDevice = DeviceRegistry.getInstance().getDefaultDevice();
		print("default device", (defaultDevice == null) ? null : defaultDevice.getName());
		for (ISDK sdk : allSdks) {
			print("home", sdk.getName(), DiscoveryStartup.getSdkHome(sdk.getName().toUpperCase()));
		}
		// The quotes make an empty result visible; the test expects ''.
		print("home", "unknown", "'" + DiscoveryStartup.getSdkHome("No such SDK") + "'");

		for (ISDK sdk : allSdks) {
			List<? extends IDevice> devices = sdk.getDeviceList();
			if (devices.isEmpty()) {
				continue;
			}
			ManagedSDK managedSdk = (ManagedSDK) sdk;
			IManagedDevice original = (IManagedDevice) devices.get(0);
			// devices is the provided list itself, so its size printed below already counts the
			// copy: the sample SDK's two devices read as 3.
			IManagedDevice copy = (IManagedDevice) managedSdk.duplicateDevice(original, original.getName() + " copy");
			print("duplicate", copy.getName(), copy.getIdentifier(), "duplicate=" + copy.isDuplicate(),
					"sdk=" + copy.getSDK().getName(), "group=" + ((UEIDevice) copy).getGroupName(), "devices=" + devices.size());
			managedSdk.deleteDuplicateDevice(copy);
			// The original is not a duplicate; the test expects 2 devices afterwards, the count
			// before the copy was made.
			managedSdk.deleteDuplicateDevice(original);
			print("deleted", "devices=" + sdk.getDeviceList().size());
			break;
		}

		// MTJ asks from the UI thread while the refresh below waits for that thread
		final Thread startupThread = Thread.currentThread();
		// The task spins until this thread is parked in WAITING inside refresh, then asks for the
		// SDK count from the display thread; the test expects sdks=1 there, so refresh must answer
		// while it waits.
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				while (startupThread.getState() != Thread.State.WAITING) {
					Thread.yield();
				}
				print("ui", "sdks=" + DiscoveryStartup.getSDKCount());
			}
		});
		DiscoveryStartup.refresh();
		for (ISDKProvider provider : providers) {
			print("refreshed", provider.getName(), "sdks=" + provider.getSDKCount());
		}
		for (String id : new String[] { "org.eclipse.mtj.ui.wizards.NewJ2MEProjectWizard",
				"org.eclipse.mtj.ui.wizards.NewMidletWizard" }) {
			print("wizard", id, (PlatformUI.getWorkbench().getNewWizardRegistry().findWizard(id) == null) ? "removed" : "present");
		}
	}

	/**
	 * Assumes each device is a UEIDevice; prints one device line, then one line per API of each
	 * class-path library.
	 */
	private void printDevice(IDevice device) {
		UEIDevice ueiDevice = (UEIDevice) device;
		print("device", device.getName(), "group=" + ueiDevice.getGroupName(), "executable=" + ueiDevice.getExecutable(),
				"domains=" + String.join(",", ueiDevice.getProtectionDomains()),
				"symbols=" + ueiDevice.getSymbolSet().getSymbols().size(),
				"template=" + ueiDevice.getLaunchCommandTemplate(), "debugServer=" + ueiDevice.isDebugServer());
		for (IMIDPLibrary library : device.getClasspath().getEntries()) {
			for (IAPI api : library.getAPIs()) {
				print("library", library.getLibraryFile().getName(), api.getIdentifier(), api.getName(), api.getType(),
						api.getVersion(), "javadoc=" + library.getJavadocURL());
			}
		}
	}

	/**
	 * For example print("logo", "16x16") gives "example: logo: 16x16"; values are joined by single
	 * spaces and a null value prints as null.
	 */
	private static void print(String fact, Object... values) {
		StringBuilder line = new StringBuilder("example: ").append(fact).append(":");
		for (Object value : values) {
			line.append(" ").append(value);
		}
		System.out.println(line);
	}
}
