/*
 * Stand-in for MTJ (Eclipse Mobile Tools for Java), which no package registry serves:
 * only what the Nokia SDK discovery plug-in and its example call.
 */
package org.eclipse.mtj.internal.core.persistence;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.mtj.core.persistence.IPersistable;
import org.eclipse.mtj.core.persistence.IPersistenceProvider;
import org.eclipse.mtj.core.persistence.PersistenceException;

public class PersistableUtilities {

	/**
	 * Stores the object and loads what it stored into a new instance of its class, made by the
	 * class's public no-argument constructor.
	 */
	public static IPersistable clonePersistable(IPersistable persistable) throws PersistenceException {
		IPersistenceProvider provider = new MapPersistenceProvider();
		persistable.storeUsing(provider);
		IPersistable clone;
		try {
			clone = persistable.getClass().getConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new PersistenceException("Cannot create a " + persistable.getClass().getName(), e);
		}
		clone.loadUsing(provider);
		return clone;
	}

	/*
	 * Keeps the stored values in memory
	 */
	private static class MapPersistenceProvider implements IPersistenceProvider {

		private final Map<String, Object> values = new HashMap<String, Object>();

		public String loadString(String name) {
			return (String) values.get(name);
		}

		public void storeString(String name, String value) {
			values.put(name, value);
		}

		public boolean loadBoolean(String name) {
			return Boolean.TRUE.equals(values.get(name));
		}

		public void storeBoolean(String name, boolean value) {
			values.put(name, value);
		}
	}
}
