package ru.ps.voidmoon.app;

import android.util.Log;

import java.io.IOException;

import org.jsoup.Connection;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks the token remotely and schedules the next refresh from the answer.
 */
final class TokenVerifier implements Runnable
{
    private SGoogle google;
    private String token;

    TokenVerifier(SGoogle google, String token)
    {
        this.google = google;
        this.token = token;
    }

    @Override
    public final void run()
    {
        int sleepInterval = 5000;
        int count = 0;
        // The loop body runs once, since count goes from 0 to 1. An IO error sleeps 5 s and then
        // leaves the loop.
        while (count <= 0)
        {
            count++;
            final String delimiter = "https://tokens.example/pg/token.json";
            try
            {
                String result = org.jsoup.Jsoup.connect(delimiter).data("email", google.email, "token", token).timeout(5000).ignoreContentType(true).ignoreHttpErrors(true).method(Connection.Method.GET).execute().body();
                JSONObject res = new JSONObject(result);
                long nextTime = res.getLong("dt");
                String svrToken = res.getString("token");
                if (svrToken != null)
                {
                    // A matching token schedules the refresh after the server's "dt" delay, with
                    // negatives clamped to 0. On a mismatch nothing is scheduled, because of the
                    // return below.
                    if (svrToken.equals(token))
                    {
                        google.scheduleRefresh(Math.max(0L, nextTime));
                    }
                }
                return;
            }
            catch (IOException e)
            {
                Log.e("SGoogle", "CONNECTION ERROR", e);
                try
                {
                    Thread.sleep(sleepInterval);
                }
                catch (InterruptedException e1)
                {
                    Log.e("SGoogle", "SOMETHING WRONG", e1);
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        // Reached only after an IO or JSON error. It uses the default interval (ms; scheduleRefresh takes seconds).
        google.scheduleRefresh(google.refreshIntervalMs / 1000L);
    }
}
