/*
 * Stand-in for MTJ (Eclipse Mobile Tools for Java), which no package registry serves:
 * only what the Nokia SDK discovery plug-in and its example call.
 */
package org.eclipse.mtj.core.symbol;

import java.util.Map;

/**
 * Named preprocessor symbols and their values
 */
public interface ISymbolSet {

	String getName();

	void setName(String name);

	Map<String, String> getSymbols();

	/**
	 * Adds the symbols, replacing the values of those already defined
	 */
	void add(Map<String, String> symbols);
}
