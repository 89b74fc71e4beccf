/*
 * Background job that requests the sales JSON and walks BackgroundImages.saleKeys in order,
 * building one PlanetInfo for each key whose object has every field. The list, possibly empty, is
 * posted to the UI thread through SalesDeliverTask. A failed request or a top-level parse error is
 * printed and nothing is delivered.
 */
package ru.ps.voidmoon.app;

import android.content.Context;

import java.util.ArrayList;

import org.jsoup.Connection;
import org.json.JSONObject;

final class SalesFetchTask implements Runnable {
	private NewsManager owner;
	private Context context;
	final UpdateListener listener;
	SalesFetchTask(NewsManager owner,Context context,UpdateListener listener) {
		this.owner = owner;
		this.context = context;
		this.listener = listener;
	}
	@Override
	public final void run() {
		String simCountry = VoidMoonApplication.getSimCountry(context);
		try
		{
			if(simCountry == null) simCountry = "us";
			String decoded = org.jsoup.Jsoup.connect("http://vendor.example/news/sales.json").data("hl",VoidMoonApplication.storedLanguageName).data("c",simCountry).timeout(5000).ignoreContentType(true).ignoreHttpErrors(true).method(Connection.Method.GET).execute().body();
			JSONObject jobj = new JSONObject(decoded);
			ArrayList resultList = new ArrayList();
			// List order follows saleKeys; a key with any field missing is dropped whole, so the
			// list can be shorter than saleKeys.
			for(int s=0;s<BackgroundImages.saleKeys.length;s++)
			{
				// keys missing from the response are skipped
				try
				{
					String planet = BackgroundImages.saleKeys[s];
					JSONObject jobjSale = jobj.getJSONObject(planet);
					long id = jobjSale.getLong("id");
					long fromTime = jobjSale.getLong("fromTime");
					long tillTime = jobjSale.getLong("tillTime");
					String salePrice = jobjSale.getString("newprice");
					String saleText = jobjSale.getString("salestring");
					String url = jobjSale.getString("url");
					String txtUrl = jobjSale.getString("urltxt");
					boolean useHtml = jobjSale.getBoolean("usehtml");
					resultList.add(new PlanetInfo(id,planet,salePrice,saleText,fromTime,tillTime,url,txtUrl,useHtml));
				}
				catch(Exception e){}
			}
			// Posted even when every key was skipped, so the listener can receive an empty list.
			this.owner.runOnUi(new SalesDeliverTask(this,resultList));
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
