/*
 * Displays a list of dates passed in by the caller, under a header with back and site buttons.
 * onCreate first writes localized texts into VoidMoonApplication.signNames. It then binds the
 * "valuesforprint" parcelable list to a ShowDateAdapter; without that extra the list gets no
 * adapter and stays empty. onSizeChanged splits the header into two halves, and the pulse
 * animation runs only on the left half's background.
 */
package ru.ps.voidmoon.app;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import ru.ps.voidmoon.R;

public class AShowDate extends BaseActivity implements View.OnClickListener
{
	/**
	 * Static and shared by all instances; the pattern gives day, short month name and 24-hour time
	 * in the default locale at the moment the class is loaded.
	 */
	static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM HH:mm", Locale.getDefault());

	private VRelativeLayout headerLayout;
	private VRelativeLayout contentBg;
	private VView backButton, siteButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
        // signNames is static and shared, so these localized names replace whatever other screens
        // stored in slots 0..13: twelve signs plus two VoC texts. The array needs at least 14
        // slots.
        VoidMoonApplication.signNames[0] = VoidMoonApplication.getText(this, "Aries");
        VoidMoonApplication.signNames[1] = VoidMoonApplication.getText(this, "Taurus");
        VoidMoonApplication.signNames[2] = VoidMoonApplication.getText(this, "Gemini");
        VoidMoonApplication.signNames[3] = VoidMoonApplication.getText(this, "Cancer");
        VoidMoonApplication.signNames[4] = VoidMoonApplication.getText(this, "Leo");
        VoidMoonApplication.signNames[5] = VoidMoonApplication.getText(this, "Virgo");
        VoidMoonApplication.signNames[6] = VoidMoonApplication.getText(this, "Libra");
        VoidMoonApplication.signNames[7] = VoidMoonApplication.getText(this, "Scorpius");
        VoidMoonApplication.signNames[8] = VoidMoonApplication.getText(this, "Sagittarius");
        VoidMoonApplication.signNames[9] = VoidMoonApplication.getText(this, "Capricornus");
        VoidMoonApplication.signNames[10] = VoidMoonApplication.getText(this, "Aquarius");
        VoidMoonApplication.signNames[11] = VoidMoonApplication.getText(this, "Pisces");
        VoidMoonApplication.signNames[12] = VoidMoonApplication.getText(this, "VoC");
        VoidMoonApplication.signNames[13] = VoidMoonApplication.getText(this, "VOCisNOW");

    	Intent i = getIntent();
    	ArrayList source = null;
        if (i.hasExtra("valuesforprint")) 
        {
        	source = i.getParcelableArrayListExtra("valuesforprint");
        }
        i.hasExtra("showphasesstate");

        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

    	setContentView(R.layout.ashowdate);
    	super.onCreate(savedInstanceState);
        
    	ListView listView = (ListView)findViewById(R.id.dates_list);
    	if (source != null) 
    	{
			listView.setAdapter(new ShowDateAdapter(
					this, 
					this, 
					android.R.layout.simple_list_item_1, 
					android.R.id.text1, 
					source)
			);
    	}
    	
    	headerLayout = (VRelativeLayout)findViewById(R.id.llheader);
    	
		this.backButton = (VView)findViewById(R.id.btnbck);
		this.backButton.setTypeface(getTypeface());
		this.backButton.setColor(Color.WHITE);
		this.backButton.setOnClickListener(this);
		
		this.siteButton = (VView)findViewById(R.id.btnsite);
		this.siteButton.setTypeface(getTypeface());
		this.siteButton.setColor(Color.WHITE);
		this.siteButton.setOnClickListener(this);

		// The pulsing background is inserted at child index 0, under the header's other children,
		// and onSizeChanged sizes it to the back button's half only.
		contentBg = new VRelativeLayout(this);
		
		headerLayout.addView(contentBg, 0);
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.btnbck:
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.btnsite:
			openScreen();
			break;
		}
	}
	
	@Override
	protected final void onSizeChanged(int w, int h) 
	{
		// For w = 720, ww = 360, so the back button centre lands at 180 and the site button at
		// 540; hh is a fixed fraction of the height.
		float ww = w * 0.5f;

		float hh = (float)(h * Math.pow(VoidMoonApplication.goldenConjugate, 5.0));
		headerLayout.setLayoutBounds(0, 0, w, hh);
		headerLayout.applyLayoutParams();

		contentBg.setLayoutBounds(0, 0, ww, hh);
		contentBg.applyLayoutParams();
		
		ButtonSpec spec;
        ButtonSpec[] buttons = new ButtonSpec[2];
        buttons[0] = new ButtonSpec(
				getLocalizedStringRes("Close", 180), 
				ww, 
				hh, 
				true, 
				getTypeface()
		);
        buttons[1] = new ButtonSpec(
				getLocalizedStringRes("SiteHelp", 179), 
				ww, 
				hh, 
		        true, 
                getTypeface()
        );
		
        // labelHelper is created only for its layoutButtons result; the returned height is passed
        // to both setLabel calls below.
        VView labelHelper = new VView(this);
        float labelHeight = labelHelper.layoutButtons(
				useBatch, 
				scaleFactor, 
				buttons
		);

        spec = buttons[0];
		backButton.placeButton(ww * 0.5f, hh * 0.5f, spec.width, spec.height, scaleFactor);
		backButton.setLabel(useBatch, labelHeight, true, spec.text);

        spec = buttons[1];
		siteButton.placeButton(ww * 1.5f, hh * 0.5f, spec.width, spec.height, scaleFactor);
		siteButton.setLabel(useBatch, labelHeight, true, spec.text);
	}
	
	@Override
	protected final void startAlphaAnim() 
	{
		// Only the left-half background pulses; stopAlphaAnim stops that same view.
		contentBg.startPulse();
	}

	@Override
	protected final void stopAlphaAnim() 
	{
		contentBg.stopPulse();
	}
}
