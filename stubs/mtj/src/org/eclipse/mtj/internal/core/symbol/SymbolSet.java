/*
 * Stand-in for MTJ (Eclipse Mobile Tools for Java), which no package registry serves:
 * only what the Nokia SDK discovery plug-in and its example call.
 */
package org.eclipse.mtj.internal.core.symbol;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.mtj.core.symbol.ISymbolSet;

public class SymbolSet implements ISymbolSet {

	private String name;
	private final Map<String, String> symbols = new LinkedHashMap<String, String>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Map<String, String> getSymbols() {
		return symbols;
	}

	public void add(Map<String, String> symbols) {
		this.symbols.putAll(symbols);
	}
}
