/*
 * Confirmation button for a download offer. It dismisses the dialog, then starts the download
 * service with the stored language, path, size and url. Both flags passed to the service are true
 * exactly when a url was given.
 */
package ru.ps.voidmoon.app;

import android.content.DialogInterface;

final class DownloadConfirmListener implements DialogInterface.OnClickListener {
	private LanguageAdapter adapter;
	private String language;
	private String path;
	private long size;
	private String url;
	DownloadConfirmListener(LanguageAdapter adapter,String id,String path,long tstamp,String url) {
		this.adapter = adapter;
		language = id;
		this.path = path;
		size = tstamp;
		this.url = url;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		VoidMoonApplication.startSfgService(adapter.context,language,path,size,url != null,url != null);
	}
}
