package ru.ps.voidmoon.app;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.jsoup.Connection;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.ps.data.CityInfo;

/**
 * Asynchronous Task to fetch cities by name query
 */
public final class GeoNamesTask extends AsyncTask {
	/** parent activity */
	final ACityListOnline activity;
	
	/** urls. an array of addresses: search prefix, suffix */
	private String[] urls = {
			"http://api.geonames.org/searchJSON?q=",
    		"&username=YOUR_GEONAMES_USERNAME&style=full"
    	};
	
	/** response from server */
	private String response = "";
	
	/** JSON object. to be parsed */
	private JSONObject json;
	
	/** ctor */
	public GeoNamesTask(final ACityListOnline actvtr) {
    	activity = actvtr;
	}
	
	/**
	 * fetches cities matching the query and fills the activity's items
	 */
	private Void fetchCities(final String... u) {
		// An empty query returns before any request. It leaves the list untouched and posts
		// nothing to the UI thread.
		if("".equals(u[0])) return null;
		String s = u[0];
		String asserusl = null;
		String formUrl = null;
		try {
			asserusl = urls[0] + URLEncoder.encode(s, "UTF-8") + urls[1];
			formUrl = asserusl;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// On IOException, response keeps its initial value. That does not parse as a JSON object,
		// so the list is cleared below.
		try {
			response = org.jsoup.Jsoup.connect(formUrl)
				.timeout(5000)
				.ignoreContentType(true)
				.ignoreHttpErrors(true)
				.method(Connection.Method.GET)
				.execute()
				.body();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if(response != null){
			Log.d("VoidMoonApp", response);
			try{
				json = new JSONObject(response);
			} catch (JSONException je) {
				Log.e("JSON Parser", "Error parsing data " + je.toString());
			}
			JSONArray jar = new JSONArray();
			// If parsing failed, json is still null. The NullPointerException branch then empties
			// the list, posts IdleRunnable and returns early.
			try {
				jar = json.getJSONArray("geonames");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			catch (NullPointerException enull){
				publishProgress(new ArrayList());
				activity.runOnUiThread(new IdleRunnable(this));
				return null;
			}
			// The cities are gathered here and swapped into the list on the UI thread
			// (onProgressUpdate). An empty result array keeps the previous cities.
			ArrayList found = new ArrayList();
			for(int i = 0; i < jar.length(); i++){
				JSONObject jo = new JSONObject();
				JSONObject jt = new JSONObject();
				long l2;
				try {
					jo = jar.getJSONObject(i);
					l2 = jo.getLong("population");
					// Places without a positive population are skipped. An entry missing any field
					// is dropped by the catch, and the rest are still kept.
					if(l2 > 0){
						String s2 = jo.getString("name");
						double la = jo.getDouble("lat");
						double lo = jo.getDouble("lng");
						jt = jo.getJSONObject("timezone");
						String tz = jt.getString("timeZoneId");
						CityInfo ci = new CityInfo();
						ci.setName(s2);
						ci.setLatitude(la);
						ci.setLongitude(lo);
						ci.setTimeZone(tz);
						ci.setPopulation(l2);
						found.add(ci);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}	
			}
			// The adapter is refreshed only when results arrived. IdleRunnable is posted on every
			// path that reaches the end.
			if(jar.length() > 0){
				publishProgress(found);
				activity.runOnUiThread(new ReadyRunnable(this));
			}
		}
		activity.runOnUiThread(new IdleRunnable(this));
		return null;
	}
	
	/** does in background */
	@Override
	protected Object doInBackground(final Object[] params) {
		return fetchCities((String) params[0]);
	}
	
	/** on pre execute */
	@Override
	protected void onPreExecute(){
	}
	
	/** on post execute */
	@Override
	protected void onPostExecute(final Object result) {
		activity.progressBar.setVisibility(View.GONE);
		activity.listView.setVisibility(View.VISIBLE);
	}
	
	/** on progress update: runs on the UI thread, and puts the cities found in the list the adapter reads */
	@Override
	protected void onProgressUpdate(final Object[] values) {
		activity.items.clear();
		activity.items.addAll((ArrayList) values[0]);
		activity.adapter.notifyDataSetChanged();
	}
}
