/*
 * Checks that identifier, name and duplicate mark all come back from clonePersistable, which
 * stores the device into an in-memory provider and loads it into a new NokiaDevice made by its
 * no-argument constructor.
 */
package com.nokia.nde.core.internal.sdkdiscovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.eclipse.mtj.internal.core.persistence.PersistableUtilities;
import org.junit.Test;

/*
 * Device persistence, which duplication copies devices by
 */
public class NokiaDeviceTest {

	@Test
	public void identifierAndDuplicateMarkSurviveAStoreAndLoad() throws Exception {
		NokiaDevice device = new NokiaDevice();
		device.setIdentifier("S40_Phone");
		device.setName("S40_Phone copy");
		device.setAsDuplicate();
		NokiaDevice copy = (NokiaDevice) PersistableUtilities.clonePersistable(device);
		assertEquals("S40_Phone", copy.getIdentifier());
		assertEquals("S40_Phone copy", copy.getName());
		assertTrue(copy.isDuplicate());
	}
}
