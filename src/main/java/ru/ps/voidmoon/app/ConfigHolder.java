package ru.ps.voidmoon.app;

public final class ConfigHolder {
	private static ConfigHolder instance;
	public ConfigListener first;
	public ConfigListener second;
	
	protected DownloadInfo settings;
	
	public static ConfigHolder getInstance() {
		if(instance == null) instance = new ConfigHolder();
		return(instance);
	}
}
