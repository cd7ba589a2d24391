/*
 * Models one discovered Nokia SDK as a managed SDK whose devices come from querying the SDK's
 * emulator. The constructor runs the emulator under the home directory with a query parameter,
 * parses the output into properties, and builds one NokiaDevice for each name in the
 * colon-separated device list. getProvidedDeviceList hands back that same list, and
 * duplicateDevice and deleteDuplicateDevice add to it and remove from it in place. The provider is
 * unknown at construction and stays null until setProvider is called.
 */
package com.nokia.nde.core.internal.sdkdiscovery;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.mtj.core.persistence.PersistenceException;
import org.eclipse.mtj.core.sdk.ISDKProvider;
import org.eclipse.mtj.core.sdk.ManagedSDK;
import org.eclipse.mtj.core.sdk.device.IDevice;
import org.eclipse.mtj.core.sdk.device.IManagedDevice;
import org.eclipse.mtj.internal.core.persistence.PersistableUtilities;
import org.osgi.framework.Version;

/**
 * The NokiaSdk class
 * 
 */
@SuppressWarnings("unchecked")
public class NokiaSdk extends ManagedSDK {

	/**
	 * The one name fills name, identifier and description. homeDir is joined to the emulator path
	 * by plain string concatenation, so any path separator must already be part of homeDir or of
	 * the constant.
	 */
	public NokiaSdk(String name, String homeDir) {
		super();
		this.name = name;
		this.identifier = name;
		this.description = name;

		// create a list of devices
		String deviceExePath = homeDir + ISdkDiscoveryConstants.EMULATOR_DIRNAME + ISdkDiscoveryConstants.EMULATOR_EXENAME;
		Properties properties = getUEIProperties(deviceExePath);
		// If the query fails or reports no device list, the constructor returns early and the SDK
		// keeps an empty device list instead of failing.
		if (properties == null || properties.getProperty(ISdkDiscoveryConstants.DEVICE_LIST) == null) {
			System.out.println("Could not obtain properties for: " + name);
			return;
		}
		// A value of "A:B" yields devices named A and B, while an empty value yields a single
		// device with an empty name.
		String[] dlist = properties.getProperty(ISdkDiscoveryConstants.DEVICE_LIST).split(":");
		if (dlist == null) {
			System.out.println("Null device list");
			return;
		}
		for (String deviceName : dlist) {
			// Every device gets the same full property set and home directory, so per-device
			// values must be looked up by device name inside NokiaDevice.
			NokiaDevice nokiaDevice = new NokiaDevice(this, deviceName,
					homeDir, properties);
			nokiaDevices.add(nokiaDevice);
		}
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public String getIdentifier() {
		return identifier;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public Version getVersion() {
		// The version is fixed at 1.0.0 whatever SDK was found.
		return new Version(1, 0, 0);
	}

	/**
	 * Returns null when launching the query throws CoreException, and otherwise returns the
	 * emulator output parsed into key/value properties.
	 */
	Properties getUEIProperties(String fullPathName) {
		String stdout = "";

		try {
			stdout = Utilities.getStandardOutput(ISdkDiscoveryConstants.QUERY_UEI_PROPERTIES,
					fullPathName, new String[] { ISdkDiscoveryConstants.UEI_QUERY_PARAM });
		} catch (CoreException e) {
			e.printStackTrace();
			return null;
		}

		return Utilities.emulatorQueryOutputToProperties(stdout);
	}

	private String name = "";
	private String identifier = "";
	private String description = "";
	/**
	 * This live list is returned by getProvidedDeviceList and changed in place by duplicateDevice
	 * and deleteDuplicateDevice.
	 */
	private List<IManagedDevice> nokiaDevices = new ArrayList<IManagedDevice>();
	private NokiaSdkProvider sdkProvider = null;
	

	@Override
	protected List<IManagedDevice> getProvidedDeviceList() throws CoreException {
		// Returns the internal list itself rather than a copy, so callers see later duplicates
		// being added or removed.
		return nokiaDevices;
	}


	/* (non-Javadoc)
	 * @see org.eclipse.mtj.core.sdk.ManagedSDK#getSDKProvider()
	 */
	@Override
	public ISDKProvider getSDKProvider() {
		return sdkProvider;
	}


	/* (non-Javadoc)
	 * @see org.eclipse.mtj.core.sdk.ManagedSDK#deleteDuplicateDevice(org.eclipse.mtj.core.sdk.device.IManagedDevice)
	 */
	@Override
	public void deleteDuplicateDevice(IManagedDevice device) {
		// Only devices flagged as duplicates are removed; a request to delete an original device
		// is ignored.
		if (device.isDuplicate()) {
			nokiaDevices.remove(device);
		}
		
	}


	/* (non-Javadoc)
	 * @see org.eclipse.mtj.core.sdk.ManagedSDK#duplicateDevice(org.eclipse.mtj.core.sdk.device.IManagedDevice, java.lang.String)
	 */
	@Override
	public IDevice duplicateDevice(IManagedDevice device, String newName) {
		NokiaDevice nokiaDevice = null;
		try {
			// Precondition: the device must clone to a NokiaDevice, because the persisted copy is
			// cast to that type; a persistence failure returns null.
			nokiaDevice = (NokiaDevice)PersistableUtilities.clonePersistable(device);
		} catch (PersistenceException e) {
			e.printStackTrace();
			return null;
		}
		nokiaDevice.setName(newName);
        nokiaDevice.setSDK(device.getSDK());
        // The source identifier is carried over only when the source is itself a NokiaDevice.
        if (device instanceof NokiaDevice) {
        	nokiaDevice.setIdentifier(device.getIdentifier());
        }
        // The duplicate flag is what later lets deleteDuplicateDevice remove this copy.
        nokiaDevice.setAsDuplicate();
        nokiaDevices.add(nokiaDevice);
		return nokiaDevice;
	}
	
	/**
	 * NokiaSdkProvider.getSDKs calls this on every SDK it returns.
	 */
	public void setProvider(NokiaSdkProvider sdkProvider) {
		this.sdkProvider = sdkProvider;
	}
}
