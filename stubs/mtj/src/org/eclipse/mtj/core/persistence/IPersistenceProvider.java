/*
 * Stand-in for MTJ (Eclipse Mobile Tools for Java), which no package registry serves:
 * only what the Nokia SDK discovery plug-in and its example call.
 */
package org.eclipse.mtj.core.persistence;

/**
 * Named values that an IPersistable stores and loads
 */
public interface IPersistenceProvider {

	String loadString(String name) throws PersistenceException;

	void storeString(String name, String value) throws PersistenceException;

	boolean loadBoolean(String name) throws PersistenceException;

	void storeBoolean(String name, boolean value) throws PersistenceException;
}
