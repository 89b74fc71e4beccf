/*
 * Shows a shop list of ten background images behind a header row, each image with a localized
 * title, an icon and a key. Tapping an image row opens its store page by file name, and the back
 * button returns a list position to the caller. onCreate also starts news loading and runs a
 * SalesFetchTask on its own thread. onListLoaded merges any info list it receives into the adapter
 * and redraws the list.
 */
package ru.ps.voidmoon.app;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import ru.ps.voidmoon.R;

public class AShop extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, UpdateListener 
{
	private ListView listView;
	private ShopAdapter adapter;
	
	private VRelativeLayout headerLayout, backBg, siteBg;
	private VView backButton, siteButton;

	private int position = 0;

	/**
	 * Both arrays are filled for indices 0..9 from BackgroundImages.names, which must hold at
	 * least ten entries.
	 */
	private String[] localizedNames = new String[10];
	private String[] keys = new String[10];
	/**
	 * Array assignment shares BackgroundImages.resIds itself rather than a copy.
	 */
	private int[] icons = BackgroundImages.resIds;
	
	/**
	 * Row model: -1 for the header row, then 0..9, so list position p shows image p - 1.
	 */
	private ArrayList<Integer> items = new ArrayList<Integer>();

	private AlertBoxes dataCallback;
	
	public AShop() 
	{
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
        // Nothing in this class changes position afterwards, so the back button always sends 0.
        position = 0;

		requestWindowFeature(Window.FEATURE_NO_TITLE);
        
		setContentView(R.layout.ashop);
		super.onCreate(savedInstanceState);
        
        items.clear();
        items.add(-1);
        
        for (int i = 0; i < 10; i++) 
        {
        	items.add(i);
        }
        for (int i = 0; i < 10; i++) 
        {
        	// Dots become underscores and "_tshop" is appended, so a name "a.b" is looked up as
        	// "a_b_tshop".
        	localizedNames[i] = VoidMoonApplication.getText(
        			this, 
        			BackgroundImages.names[i].replace(".", "_") + "_tshop"
        	);
        }
        for (int i = 0; i < 10; i++) 
        {
        	keys[i] = BackgroundImages.names[i];
        }
        
		headerLayout = (VRelativeLayout)findViewById(R.id.llheader);

		backBg = new VRelativeLayout(this);
		backButton = (VView)findViewById(R.id.btnbck);
		backButton.setTypeface(getTypeface());
		backButton.setColor(Color.WHITE);
		
		siteBg = new VRelativeLayout(this);
		siteButton = (VView)findViewById(R.id.btnsite);
		siteButton.setColor(Color.WHITE);
        siteButton.setTypeface(getTypeface());
        
		headerLayout.addView(backBg, 0);
		headerLayout.addView(siteBg, 0);
		
		backButton.setOnClickListener(this);
		siteButton.setOnClickListener(this);

    	listView = (ListView)findViewById(R.id.listviewshop);

    	adapter = new ShopAdapter(this, items, localizedNames, icons, keys);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        dataCallback = new AlertBoxes(null);
		NewsManager.getInstance().loadNews(this, prefs, dataCallback, true);

		NewsManager man = NewsManager.getInstance();
		// The sales fetch runs on its own thread, so onCreate returns without waiting for it.
		Thread thread = new Thread(new SalesFetchTask(man, this, this));
        thread.start();
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.btnbck:
			// The caller receives position under the "shownpositioninlist" extra.
			setResult(RESULT_OK, new Intent().putExtra("shownpositioninlist", position));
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
		// Two equal columns: the back button is centred at w/4 and the site button at 3w/4, both
		// at half the header height.
		float ww = w / 2.0f;
		float hh = (float)(h * Math.pow(VoidMoonApplication.goldenConjugate, 5.0));
		headerLayout.setLayoutBounds(0, 0, w, hh);
		headerLayout.applyLayoutParams();
		backBg.setLayoutBounds(0, 0, ww, hh);
		backBg.applyLayoutParams();
		siteBg.setLayoutBounds(ww, 0, ww, hh);
		siteBg.applyLayoutParams();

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
		
		adapter.notifyDataSetChanged();
		listView.invalidateViews();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int index, long id) 
	{
		// Position 0 is the header row (item -1) and has no store page.
		if (index == 0) 
		{
			return;
		}

		view.getTag(R.id.TAG_0);
		// The index is shifted by one for the header row, so tapping position 3 opens names[2].
		String fileName = BackgroundImages.names[index - 1];

		VoidMoonApplication.openStorePage(
				this, 
				fileName
		);
	}
	
	@Override
	protected final void startAlphaAnim() 
	{
		backBg.startPulse();
		siteBg.startPulse();
	}

	@Override
	protected final void stopAlphaAnim() 
	{
		backBg.stopPulse();
		siteBg.stopPulse();
	}

	@Override
	public final void onListLoaded(ArrayList infoList) 
	{
		// A null list is ignored, and so is a call that arrives before onCreate has created the
		// adapter.
		if (adapter != null && infoList != null) 
		{
			adapter.applyInfoList(infoList);
			
			adapter.notifyDataSetChanged();
			listView.invalidateViews();
		}
	}
	
	@Override
	public final void onUpdateAvailable(long appId) {}
}
