/*
 * Background job that requests the sales JSON with onlypro=1 and reads the single entry keyed
 * "ru.ps.vm". It stores that entry as the owner's sale and posts a one-element list to the UI
 * thread through SaleDeliverTask. Any network, parse or missing-key failure is printed and nothing
 * is delivered.
 */
package ru.ps.voidmoon.app;

import android.content.Context;

import java.util.ArrayList;

import org.jsoup.Connection;
import org.json.JSONObject;

final class SaleFetchTask implements Runnable {
	private NewsManager owner;
	private Context context;
	final UpdateListener listener;
	SaleFetchTask(NewsManager owner,Context context,UpdateListener listener) {
		this.owner = owner;
		this.context = context;
		this.listener = listener;
	}
	@Override
	public final void run() {
		// Read outside the try; a missing SIM country falls back to "us" just below.
		String simCountry = VoidMoonApplication.getSimCountry(context);
		try
		{
			if(simCountry == null) simCountry = "us";
			String decoded = org.jsoup.Jsoup.connect("http://vendor.example/news/sales.json").data("hl",VoidMoonApplication.storedLanguageName).data("onlypro","1").data("c",simCountry).timeout(5000).ignoreContentType(true).ignoreHttpErrors(true).method(Connection.Method.GET).execute().body();

			ArrayList resultList = new ArrayList();
			
			JSONObject saleInfoObject = new JSONObject(decoded);
			JSONObject jobjSale = saleInfoObject.getJSONObject("ru.ps.vm");
			long id = jobjSale.getLong("id");
			long fromTime = jobjSale.getLong("fromTime");
			long tillTime = jobjSale.getLong("tillTime");
			String salePrice = jobjSale.getString("newprice");
			String saleText = jobjSale.getString("salestring");
			String url = jobjSale.getString("url");
			String txtUrl = jobjSale.getString("urltxt");
			boolean useHtml = jobjSale.getBoolean("usehtml");
			// Set before delivery, so getSale already returns it when the listener runs; if any
			// read above throws, the previous sale is kept.
			owner.sale = new PlanetInfo(id,"ru.ps.vm",salePrice,saleText,fromTime,tillTime,url,txtUrl,useHtml);
			resultList.add(owner.sale);
			this.owner.runOnUi(new SaleDeliverTask(this,resultList));
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
