/*
 * Answers a sync request broadcast by replaying stored records on the sink action. It sends a
 * start marker first. Then it sends one broadcast per string preference whose key matches
 * dataKeyPattern; each carries the record's data and time, the key without its first 12
 * characters, and the total count of matches. It ends with a final marker.
 */
package ru.ps.voidmoon.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BRSyncData extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("ru.ps.vm.broadcast.source")) {
			SharedPreferences prefs = VoidMoonApplication.getPrefs(context);

			Intent nintent = new Intent("ru.ps.vm.broadcast.sink");
			nintent.putExtra("SYNCINTENT_START", true);
			context.sendBroadcast(nintent);
			// The start marker is sent even when no preferences are available; only the record
			// broadcasts and the final marker are skipped.
			if (prefs == null) {
				return;
			}
			Map<String, ?> some = prefs.getAll();
			SharedPreferences.Editor edit = prefs.edit();
			int count = 0;
			// The count is taken before anything is sent, so every record broadcast carries the
			// same total. Entries later dropped for unparsable JSON are still counted, so a
			// receiver can get fewer records than the MAX value.
			for (Map.Entry<String, ?> one : some.entrySet()) {
				if (one.getValue() instanceof String && VoidMoonApplication.dataKeyPattern.matcher(one.getKey()).matches()) {
					count++;
				}
			}
			for (Map.Entry<String, ?> one : some.entrySet()) {
				String key = one.getKey();
				if (one.getValue() instanceof String) {
					if (VoidMoonApplication.dataKeyPattern.matcher(key).matches()) {

						String record = (String) one.getValue();
						// Strips the first 12 characters of the matching key to form the name sent
						// with the record.
						String newkey = key.substring(12);

						String data = null;
						long time = 0;
						try {
							JSONObject job = new JSONObject(record);
							data = job.getString("data");
							time = job.getLong("time");
						} catch (JSONException e) {
							e.printStackTrace();
							continue;
						}

						Log.d("BRSyncData", "onSend()");
						Intent mintent = new Intent("ru.ps.vm.broadcast.sink");
						mintent.putExtra("SYNCINTENT_DATA", data);
						mintent.putExtra("SYNCINTENT_NAME", newkey);
						mintent.putExtra("SYNCINTENT_TIME", time);
						mintent.putExtra("SYNCINTENT_MAX", count);
						// Only apps that hold the signature permission (this app and its siblings) get the records.
						context.sendBroadcast(mintent, "ru.ps.vm.permission.SYNC");
					}
				}
			}
			edit.commit();
			Log.d("BRSyncData", "onEnd()");
			Intent finintent = new Intent("ru.ps.vm.broadcast.sink");
			finintent.putExtra("SYNCINTENT_FINAL", true);
			context.sendBroadcast(finintent);
		}
	}
}
