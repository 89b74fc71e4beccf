package ru.ps.voidmoon.app;

import java.util.ArrayList;
import java.util.HashMap;

public final class DownloadInfo
{
	// urls
	public HashMap urls = new HashMap();

	// sizes
	public HashMap sizes = new HashMap();

	// languages
	public ArrayList languages = new ArrayList();

	// titles
	public HashMap titles = new HashMap();

	// latest updates time
	public long updatedAt = 0;

	// default language
	public String defaultLanguage = VoidMoonApplication.noUrlValue;

	public DownloadInfo()
	{
	}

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
