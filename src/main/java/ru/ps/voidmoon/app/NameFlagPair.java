/*
 * Holds an array of names and a parallel array of flags, storing the given references in public
 * fields.
 */
package ru.ps.voidmoon.app;

public final class NameFlagPair {
	public String[] names;
	public boolean[] flags;

	public NameFlagPair(String[] Names, boolean[] Flags) {
		names = Names;
		flags = Flags;
	}

}
