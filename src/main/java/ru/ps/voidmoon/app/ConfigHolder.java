/*
 * Holds shared settings in one lazily created instance, built on the first getInstance call and
 * reused after that.
 */
package ru.ps.voidmoon.app;

public final class ConfigHolder {
	/**
	 * Stays null until the first getInstance call.
	 */
	private static ConfigHolder instance;
	public NotifierCallback first;
	public NotifierCallback second;
	
	protected DownloadInfo settings;
	
	public static ConfigHolder getInstance() {
		if(instance == null) instance = new ConfigHolder();
		return(instance);
	}
}
