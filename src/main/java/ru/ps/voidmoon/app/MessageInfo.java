package ru.ps.voidmoon.app;

/**
 * One news message from the news feed (NewsManager.fetchNews), shown by AlertBoxes.showNewsMessage. The fields
 * follow the constructor's order; the empty message is neither enabled nor visible, so it shows nothing.
 */
public final class MessageInfo {
	public long id;
	/** Shown in the lite and in the full version (showinlite, showinfull). */
	public boolean enabled, visible;
	public String title = "", text = "", url = "", buttonText = "";
	public long startTime, endTime;
	public boolean hasShop, isHtml;

	public MessageInfo() {
	}

	public MessageInfo(long id, boolean enabled, boolean visible, String title, String text, String url, String buttonText,
			long startTime, long endTime, boolean hasShop, boolean isHtml) {
		this.id = id;
		this.enabled = enabled;
		this.visible = visible;
		this.title = title;
		this.text = text;
		this.url = url;
		this.buttonText = buttonText;
		this.startTime = startTime;
		this.endTime = endTime;
		this.hasShop = hasShop;
		this.isHtml = isHtml;
	}
}
