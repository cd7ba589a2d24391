/*
 * Stand-in for MTJ (Eclipse Mobile Tools for Java), which no package registry serves:
 * only what the Nokia SDK discovery plug-in and its example call.
 */
package org.eclipse.mtj.core.sdk;

import java.util.List;

import org.eclipse.swt.graphics.Image;

/**
 * Provides SDKs to MTJ; registered at the extension point org.eclipse.mtj.core.sdkprovider.
 * Providers are shown in their compareTo order.
 */
public interface ISDKProvider extends Comparable<ISDKProvider> {

	String getName();

	String getDescription();

	String getIdentifier();

	int getSDKCount();

	List<ISDK> getSDKs();

	/**
	 * @return a new image, which the caller disposes
	 */
	Image getLogo();
}
