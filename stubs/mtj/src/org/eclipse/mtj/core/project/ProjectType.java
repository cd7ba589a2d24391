/*
 * Stand-in for MTJ (Eclipse Mobile Tools for Java), which no package registry serves:
 * only what the Nokia SDK discovery plug-in and its example call.
 */
package org.eclipse.mtj.core.project;

/**
 * The kinds of Java ME project
 */
public enum ProjectType {
	MIDLET_SUITE
}
