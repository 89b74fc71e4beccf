/*
 * Shows the amain layout with a 288×150 native express ad view added to its RelativeLayout on a
 * red background, and makes one ad request when created.
 */
package ru.ps.voidmoon.app;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;

import ru.ps.voidmoon.R;

public class AMain extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.amain);
  
	    RelativeLayout layout = (RelativeLayout)findViewById(R.id.amain);
	    NativeExpressAdView adView = new NativeExpressAdView(this);
	    adView.setAdSize(new AdSize(288, 150));
	    adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000"); 
	    layout.addView(adView);
	    adView.setBackgroundColor(Color.RED);
	    adView.loadAd(new AdRequest.Builder().build());
	}
}
