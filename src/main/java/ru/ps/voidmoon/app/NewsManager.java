/*
 * Lazily created singleton that runs network requests off the main thread and posts their results
 * back through its handler. It builds help urls from a class's simple name, the stored language
 * and the SIM country. fetchNews sends a GET with hl and c parameters, parses the JSON reply,
 * checks the time window and builds a MessageInfo; any failure yields an empty MessageInfo. sale
 * is filled by SaleFetchTask and read through getSale.
 */
package ru.ps.voidmoon.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;

import java.util.Locale;

import org.jsoup.Connection;
import org.json.JSONObject;

public final class NewsManager {
	private static NewsManager instance;
	/**
	 * The no-argument Handler binds to the looper of the thread that creates the instance, so
	 * getInstance is first called on a looper thread; runOnUi posts there.
	 */
	private Handler handler = new Handler();
	/**
	 * Written by SaleFetchTask from its worker thread.
	 */
	PlanetInfo sale;
	
	public static NewsManager getInstance() {
		if(instance == null) instance = new NewsManager();
		return(instance);
	}
	
	public final PlanetInfo getSale() {
		return(sale);
	}
	
	public static void openHelp(Context context,Class currentClass) {
		String url = NewsManager.buildHelpUrl(context,currentClass);
		// A null or empty url opens nothing.
		if(url != null && url.length() != 0) NewsManager.openUrl(context, url);
	}
	
	public static void openUrl(Context context,String aUrl) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(aUrl));
		// With a null context the intent is built but never started.
		if(context != null)
			context.startActivity(intent);
	}
	public final void loadNews(final Context ctx, final SharedPreferences prefs,final AlertBoxes callback,final boolean notify) {
		// Without prefs no fetch thread is started.
		if(prefs == null) return;
		Thread fetchThread = new Thread(new NewsFetchTask(this,ctx,callback,prefs,notify));
		fetchThread.start();
	}	
	
	public static String buildHelpUrl(Context context,Class currentClass) {
		String helpUrl = "http://guide.vendor.example/index.html#tips/";
		String simCountry = VoidMoonApplication.getSimCountry(context);
		// Example: class MainActivity, language en and SIM country US give
		// "...#tips/mainactivity&hl=en&c=us"; with no SIM country the &c part is left out.
		return(helpUrl+currentClass.getSimpleName().toLowerCase(Locale.getDefault())+"&hl="+VoidMoonApplication.storedLanguageName+(((simCountry != null)?("&c="+simCountry.toLowerCase(Locale.getDefault())):"")));
	}
	static MessageInfo fetchNews(Context context) {
		try
		{
			String simCountry = VoidMoonApplication.getSimCountry(context);
			if(simCountry == null)
			{
				simCountry = "us";
			}
			// Error status bodies are still returned because of ignoreHttpErrors; a body that is
			// not JSON throws in JSONObject and lands in the catch. The request times out after
			// 5000 ms.
			String decoded = org.jsoup.Jsoup.connect("http://vendor.example/news/news.json").data("hl",VoidMoonApplication.storedLanguageName).data("c",simCountry).timeout(5000).ignoreContentType(true).ignoreHttpErrors(true).method(Connection.Method.GET).execute().body();
			JSONObject jobj = new JSONObject(decoded);
			long fromTime = (long)jobj.getLong("fromTime");
			long tillTime = (long)jobj.getLong("tillTime");
			long now = System.currentTimeMillis();
			// news outside its time window yields an empty message
			if(now < fromTime || now > tillTime)
			{
				return(new MessageInfo());
			}
			// Every key read below is required; a missing one throws JSONException, and the catch
			// then returns an empty MessageInfo.
			long id = (long)jobj.getLong("id");
			String title = jobj.getString("title");
			String text = jobj.getString("text");
			String url = jobj.getString("url");
			String txtUrl = jobj.getString("urltxt");
			boolean showshop = jobj.getBoolean("showshop");

			boolean showInLite = jobj.getBoolean("showinlite");
			boolean showInFull = jobj.getBoolean("showinfull");
			boolean useHtml = jobj.getBoolean("usehtml");
			
			return(new MessageInfo(id,showInLite,showInFull,title,text,url,txtUrl,fromTime,tillTime,showshop,useHtml));
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return(new MessageInfo());
		}
	}
	public final void runOnUi(Runnable runnable) {
		handler.post(runnable);
	}
}
