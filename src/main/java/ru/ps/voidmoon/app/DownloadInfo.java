/*
 * Plain holder for the parsed download manifest: per-language URLs, sizes and titles keyed by
 * language code, the language list, the default language and the time of the last update.
 */
package ru.ps.voidmoon.app;

import java.util.ArrayList;
import java.util.HashMap;

public final class DownloadInfo
{
	// urls
	public HashMap<String, String> urls = new HashMap<String, String>();

	// sizes
	public HashMap<String, Long> sizes = new HashMap<String, Long>();

	// languages
	public ArrayList<String> languages = new ArrayList<String>();

	// titles
	public HashMap<String, Long> titles = new HashMap<String, Long>();

	// latest updates time
	public long updatedAt = 0;

	// default language
	public String defaultLanguage = VoidMoonApplication.noUrlValue;

	/**
	 * Empty instance, returned by InfoLoader when the manifest cannot be fetched or parsed, so
	 * callers get empty maps rather than null.
	 */
	public DownloadInfo()
	{
	}

	/**
	 * Stores the given collections by reference; raw types mean their element types are not
	 * checked here.
	 */
	public DownloadInfo(HashMap _urls, HashMap _sizes, ArrayList _languages, HashMap _titles, String _defaultLanguage,
			long _updatedAt)
	{
		urls = _urls;
		sizes = _sizes;
		titles = _titles;
		languages = _languages;
		defaultLanguage = _defaultLanguage;
		updatedAt = _updatedAt;
	}
}
