/*
 * Single-method interface for objects that can be asked to refresh.
 */
package ru.ps.voidmoon.app;

public interface Refreshable
{
	void refresh();
}
