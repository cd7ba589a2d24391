/*
 * Supplies the discovered Nokia SDKs to the MTJ SDK framework. The constructor reads the
 * provider's name, description and identifier from the plugin properties file. The SDK list and
 * count both come from DiscoveryStartup, and getSDKs also binds each SDK back to this provider.
 * Providers are ordered by a locale-sensitive comparison of their names.
 */
package com.nokia.nde.core.internal.sdkdiscovery;

import com.ibm.icu.text.Collator;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.eclipse.mtj.core.sdk.ISDK;
import org.eclipse.mtj.core.sdk.ISDKProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class NokiaSdkProvider implements ISDKProvider {

	public NokiaSdkProvider() {
		super();
		Properties myProperties = Utilities.getPluginProperties(
				ISdkDiscoveryConstants.PROPERTIES_FILE);
		// If the properties file can't be read, all three fields stay as empty strings.
		if (myProperties == null) {
			System.out.println("Unable to get plugin properites: exiting");
			return;
		}
		name = myProperties.getProperty(ISdkDiscoveryConstants.PROVIDER_NAME, "");
		description = myProperties
				.getProperty(ISdkDiscoveryConstants.PROVIDER_DESCRIPTION, "");
		identifier = myProperties.getProperty(ISdkDiscoveryConstants.PROVIDER_ID, "");
	}

	@Override
	public int compareTo(ISDKProvider otherProvider) {
		// A null argument throws NullPointerException, as the Comparable contract requires.
		if (otherProvider == null) {
			throw new NullPointerException();
		}
		if (otherProvider == this) {
			return 0;
			}
		// Collator uses the default locale, so two different providers with equal names compare as
		// 0.
		return Collator.getInstance().compare(this.getName(),
				otherProvider.getName());
	}
	
	
	@Override
	public String getName() {
		return name;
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
	public int getSDKCount() {
		return DiscoveryStartup.getSDKCount();
	}

	@Override
	public List<ISDK> getSDKs() {
		List<ISDK> mySDKs = new ArrayList<ISDK>();

		// Each call builds a new list but reuses the same SDK objects and sets their provider to
		// this instance again.
		for (NokiaSdk sdk : DiscoveryStartup.getSdks()) {
			sdk.setProvider(this);
			mySDKs.add(sdk);
		}
		return mySDKs;
	}

	@Override
	public Image getLogo() {
		// getCurrent is null off the UI thread, so the code falls back to the default display.
		// Each call allocates a new SWT Image, and the caller must dispose of it.
		Display current = Display.getCurrent();
		if (current == null) {
			current = Display.getDefault();
		}
		return new Image(current, 
			NokiaSdkProvider.class.getResourceAsStream("/nokia_favicon.ico"));
	}

	private String name = "";
	private String description = "";
	private String identifier = "";

}
