/*
 * Stand-in for MTJ (Eclipse Mobile Tools for Java), which no package registry serves:
 * only what the Nokia SDK discovery plug-in and its example call.
 */
package org.eclipse.mtj.core.persistence;

/**
 * A failure to store or load an IPersistable
 */
public class PersistenceException extends Exception {

	private static final long serialVersionUID = 1L;

	public PersistenceException(String message, Throwable cause) {
		super(message, cause);
	}
}
