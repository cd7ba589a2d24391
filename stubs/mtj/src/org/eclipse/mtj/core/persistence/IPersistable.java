/*
 * Stand-in for MTJ (Eclipse Mobile Tools for Java), which no package registry serves:
 * only what the Nokia SDK discovery plug-in and its example call.
 */
package org.eclipse.mtj.core.persistence;

/**
 * An object that stores its state in, and loads it from, a persistence provider
 */
public interface IPersistable {

	void loadUsing(IPersistenceProvider persistenceProvider) throws PersistenceException;

	void storeUsing(IPersistenceProvider persistenceProvider) throws PersistenceException;
}
