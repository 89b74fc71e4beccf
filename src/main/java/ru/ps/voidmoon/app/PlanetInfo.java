package ru.ps.voidmoon.app;

/**
 * A sale of one app of the shop, from the sales feed (SaleFetchTask, SalesFetchTask): shown in the shop's rows
 * (ShopAdapter) and in the sales dialogs (AlertBoxes). The empty one is a row whose sale has not loaded.
 */
public final class PlanetInfo {
	public long id;
	/** The app the sale is for. */
	public String packageName = "";
	/** The new price and the sale's text. */
	public String title = "", subtitle = "";
	public String url = "", buttonText = "";
	public long startTime, endTime;
	/** The texts are HTML. */
	public boolean loaded;

	public PlanetInfo() {
	}

	public PlanetInfo(long id, String packageName, String title, String subtitle, long startTime, long endTime, String url,
			String buttonText, boolean loaded) {
		this.id = id;
		this.packageName = packageName;
		this.title = title;
		this.subtitle = subtitle;
		this.startTime = startTime;
		this.endTime = endTime;
		this.url = url;
		this.buttonText = buttonText;
		this.loaded = loaded;
	}
}
