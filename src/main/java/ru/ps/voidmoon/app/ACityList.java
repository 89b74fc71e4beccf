/*
 * Lets the user pick a city from the locations add-on by talking to it through broadcasts. Each
 * search sends a "ru.ps.showmelocation" broadcast with the query, and the receiver listens for
 * "ru.ps.showplace" replies only while the screen is resumed. handleResult turns a reply into
 * install progress, an error or a new list of CityInfo rows kept in the shared items list behind
 * the adapter. Tapping a row finishes with RESULT_OK and that CityInfo under "fulldata".
 */
package ru.ps.voidmoon.app;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.Iterator;

import ru.ps.data.CityInfo;
import ru.ps.voidmoon.R;

public class ACityList extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener
{
	private VRelativeLayout headerLayout;
	private VRelativeLayout buttonsLayout;
	private VRelativeLayout searchLayout;
	
	private VView btnBack;
	private VView btnInstall;
	private VView btnSearch;
	private VView btnSite;
	private VView titleView;
	private ArrayAdapter adapter;
	private String firstInstallMsg;
	private String separator;
	private String citiesMsg;
	private String errorText = "";
	private EditText searchBox;
	private boolean hasError = false;
	private ProgressBar progressBar;
	private boolean installing = false;
	/**
	 * Starts at 1 with installCur at 0, so before any progress reply the near-end test in
	 * handleResult reads 0 >= 1 - 10 = -9 and is true.
	 */
	private long installMax = 1;
	private long installCur = 0;
	private String statusText = "";
	private ListView listView;
	
	/**
	 * The adapter holds this exact list; handleResult clears and refills it in place, so it must
	 * not be reassigned.
	 */
	private ArrayList items = new ArrayList();
	private boolean locationsDownloaded = false;
	private BroadcastReceiver receiver;
	
	public ACityList()
	{
		this.receiver = new ExternalIntentReceiver(this);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// Android requires window features to be requested before content is set, so this call has
		// to stay ahead of setContentView.
		requestWindowFeature(FEATURE_NO_TITLE); 
		setContentView(R.layout.acities);
		super.onCreate(savedInstanceState);
		this.firstInstallMsg = VoidMoonApplication.getText(this, "firstInstallmsg");
		this.separator = "/";
		this.citiesMsg = VoidMoonApplication.getText(this, "citiesmsg");
		this.titleView = (VView)findViewById(R.id.tw);
		this.titleView.setColor(-1);
		this.listView = (ListView)findViewById(R.id.outList);
		this.searchBox = (EditText)findViewById(R.id.searchstr);
		this.searchBox.setTextColor(-1);
		
		this.headerLayout = (VRelativeLayout)findViewById(R.id.llheader);
		this.buttonsLayout = (VRelativeLayout)findViewById(R.id.llbuttons);
		this.searchLayout = (VRelativeLayout) findViewById(R.id.searchstrwr);
		this.btnBack = (VView)findViewById(R.id.btnbck);
		this.btnSite = (VView)findViewById(R.id.btnsite);
		this.btnInstall = (VView)findViewById(R.id.btnins);
		this.btnSearch = (VView)findViewById(R.id.btnsrc);
		this.btnBack.setButtonTypeface(getButtonTypeface());
		this.btnBack.setColor(-1);
		
		this.btnSite.setButtonTypeface(getButtonTypeface());
		this.btnSite.setColor(-1);
		this.btnSearch.setButtonTypeface(getButtonTypeface());
		this.btnSearch.setColor(-1);
		this.btnInstall.setColor(-1);
		this.btnBack.setOnClickListener(this);
		this.btnInstall.setOnClickListener(this);
		this.btnSearch.setOnClickListener(this);
		this.btnSite.setOnClickListener(this);		
		this.progressBar = (ProgressBar) findViewById(R.id.pbCont);
		this.adapter = new CityListAdapter(this, this, android.R.layout.simple_list_item_1, this.items);
		this.listView.setAdapter(this.adapter);
		this.listView.setOnItemClickListener(this);
		this.listView.setVisibility(View.VISIBLE);
		this.progressBar.setVisibility(View.GONE);		
	}
	@Override
	public void onClick(View view) 
	{
		switch (view.getId())
		{
			case R.id.btnbck:
			{
			    setResult(RESULT_CANCELED);
				finish();			
			}
			
			break;
			case R.id.btnins:
			{
				// Opens the store page for locationsPackage, the same package whose presence
				// decides in onSizeChanged whether this button is shown.
				VoidMoonApplication.openStorePage(this, VoidMoonApplication.locationsPackage);
			}
			break;
			case R.id.btnsite:
			{
			    openSiteHelp();
			}
			break;
			case R.id.btnsrc:
			{
				// The spinner replaces the list while waiting; an error, list or empty reply swaps
				// them back, but a progress reply leaves them as they are.
				this.progressBar.setVisibility(View.VISIBLE);
				this.listView.setVisibility(View.GONE);
				sendSearchBroadcast("ru.ps.showmelocation", this.searchBox.getText().toString().trim());
			}
			break;
		}
	}
	
	@SuppressLint("InlinedApi")
	private void sendSearchBroadcast(String txt, String str)
	{
		Intent intent = new Intent(txt);
	    // FLAG_INCLUDE_STOPPED_PACKAGES exists from API 12 and lets the broadcast reach apps in
	    // the stopped state, such as one installed but never opened.
	    if (Build.VERSION.SDK_INT>=12)
	    {
	        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
	    }
		intent.putExtra("string2search", str);
		sendBroadcast(intent);
	}
	@Override
    protected void onResume()
    {
    	super.onResume();  
    	// Replies are received only between onResume and onPause, so an answer that arrives while
    	// the screen is paused is lost.
    	IntentFilter mainFilter = new IntentFilter("ru.ps.showplace");
       	// The answer comes from another app (the locations add-on); Android 13+ wants that said.
       	if (Build.VERSION.SDK_INT >= 33) registerReceiver(receiver, mainFilter, RECEIVER_EXPORTED); else registerReceiver(receiver, mainFilter);
    } 
    @Override
    protected void onPause()  
    {    	
    	super.onPause();
        unregisterReceiver(receiver); 
    }
    /**
     * Picks exactly one case in this order: installing, error, a "fulldata" list, otherwise an
     * empty list. A missing boolean extra counts as false.
     */
    protected final void handleResult(Intent i)
	{
    	this.hasError = i.hasExtra("error") ? i.getBooleanExtra("error", false) : false;
		this.installing = i.hasExtra("installing") ? i.getBooleanExtra("installing", false) : false;
		if (this.installing)
		{
			this.installCur = i.hasExtra("installingcur") ? i.getLongExtra("installingcur", 0) : 0;
			this.installMax = i.hasExtra("installingmax") ? i.getLongExtra("installingmax", 1) : 1;
			// The prefix is the "installingstring" extra when "installingmax" is present, ": "
			// otherwise. Example: prefix "", installCur 40, installMax 200 gives firstInstallMsg +
			// ": 40 / 200 " + citiesMsg.
			this.statusText = i.hasExtra("installingmax") ? i.getStringExtra("installingstring") : ": "; 
			this.statusText = this.statusText + this.firstInstallMsg + ": " + this.installCur + " " + this.separator + " " + this.installMax + " " + this.citiesMsg;
			// The title hides once progress is within 10 of the maximum and the install string is
			// empty; with installMax 200, installCur 190 passes (190 >= 190) while 189 does not.
			// If "installingmax" is present but "installingstring" is not, the value is null and
			// "".equals(null) is false, so the title stays visible.
			if ((this.installCur >= this.installMax - 10) && "".equals(i.hasExtra("installingmax") ? i.getStringExtra("installingstring") : "") == true)
				this.titleView.setVisibility(View.GONE);
			else
				this.titleView.setVisibility(View.VISIBLE);
			this.titleView.setMessage(this.statusText);
			return;
		}
		else if (this.hasError)
		{
			this.errorText = i.hasExtra("errorstring") ? i.getStringExtra("errorstring") : "";
			if (this.errorText==null)
				this.errorText = "";			
			// Same near-end test, but it reads installCur and installMax left by the last progress
			// reply; with the starting 0 and 1 it is true.
			if ((this.installCur >= this.installMax - 10) && "".equals(i.hasExtra("installingmax") ? i.getStringExtra("installingstring") : "") == true)
				this.titleView.setVisibility(View.GONE);			
			else
				this.titleView.setVisibility(View.VISIBLE);
			this.progressBar.setVisibility(View.GONE);
			this.listView.setVisibility(View.VISIBLE);
			this.titleView.setMessage(this.errorText);
			return;
		}
		else if (i.hasExtra("fulldata"))		
		{
			ArrayList tmpList = i.getParcelableArrayListExtra("fulldata");
			this.items.clear();
			for (Iterator iterator = tmpList.iterator(); iterator.hasNext();)
			{				
				this.items.add((CityInfo) iterator.next());
			}
		}
		else 
		    this.items.clear();
		this.titleView.setVisibility(View.GONE);
		this.progressBar.setVisibility(View.GONE);
		this.listView.setVisibility(View.VISIBLE);
		this.adapter.notifyDataSetChanged();		
	}
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) 
	{		
		CityInfo p = (CityInfo) this.adapter.getItem(position);
		Intent intent = new Intent();
		intent.putExtra("fulldata", p);
		this.setResult(RESULT_OK, intent);
		finish();
	}
	@Override
	protected final void onSizeChanged(int w, int h)
    {		
        // Lays out every view from the new size with row height cy = h times goldenConjugate to
        // the fifth power. With cy = 100: header frame 0 to 200, buttons frame 0 to 400, Close and
        // SiteHelp at y 50, install at y 150, search box frame from 200, Search at y 350, title at
        // y 450.
        float mWidth = w;
        float mHeight = h;
        float cx = mWidth / 2;
        float cy = (float) (mHeight * Math.pow(VoidMoonApplication.goldenConjugate, 5.0));
        VView vx = new VView(this);
        ButtonSpec[] l = new ButtonSpec[3];
        float bw = mWidth * 0.5f;
        l[0] = new ButtonSpec(this.getLocalizedStringRes("Close", 180), bw, cy, true, this.getButtonTypeface());
        l[1] = new ButtonSpec(this.getLocalizedStringRes("SiteHelp", 179), bw, cy, true, this.getButtonTypeface());
        l[2] = new ButtonSpec(this.getLocalizedStringRes("Search", 276), mWidth, cy, true, this.getButtonTypeface());
        float szz = vx.computeTextSize(useBatch, scaleFactor, l);
        float tw = 0;
        float th = 0;
        this.buttonsLayout.setFrame(tw, th, mWidth, 4 * cy);
        this.buttonsLayout.applyFrame();
        tw = 0;
        th = 0;
        this.headerLayout.setFrame(tw, th, mWidth, 2 * cy);
        this.headerLayout.applyFrame();
        ButtonSpec btnB = l[0];
        tw = mWidth * 0.25f;
        th = cy * 0.5f;
        this.btnBack.setGeometry(tw, th, btnB.width, btnB.height, scaleFactor);
        this.btnBack.setLabel(useBatch, szz, true, btnB.text);
        btnB = l[1];
        tw = mWidth * 0.75f;
        th = cy * 0.5f;
        this.btnSite.setGeometry(tw, th, btnB.width, btnB.height, scaleFactor);
        this.btnSite.setLabel(useBatch, szz, true, btnB.text);
        btnB = l[2];
        tw = mWidth * 0.5f;
        th = cy * 3.5f;
        this.btnSearch.setGeometry(tw, th, btnB.width, btnB.height, scaleFactor);
        this.btnSearch.setLabel(useBatch, szz, true, btnB.text);
        tw = mWidth * 0.5f;
        th = cy * 1.5f;
        this.btnInstall.setGeometry(tw, th, mWidth, cy, scaleFactor);
        tw = 0;
        th = 2 * cy ;
        this.searchLayout.setFrame(tw, th, mWidth, cy);
        this.searchLayout.applyFrame();
        tw = mWidth * 0.5f;
        th = cy * 4.5f;
        this.titleView.setGeometry(tw, th, cx, cy, scaleFactor);
        this.btnInstall.setCaption(true, VoidMoonApplication.getText(this, "DownloadLocations"));
		// The install button shows only while the locations package is not installed.
		this.locationsDownloaded = VoidMoonApplication.isPackageInstalled(this, VoidMoonApplication.locationsPackage);
		if (this.locationsDownloaded)
			this.btnInstall.setVisibility(View.GONE);
	    else
    		this.btnInstall.setVisibility(View.VISIBLE);
	    // Fires a first search with a fixed query as soon as the layout is known, so a reply can
	    // fill the screen before the user types anything.
	    this.titleView.setVisibility(View.GONE);
	    sendSearchBroadcast("ru.ps.showmelocation", "qwertyuiop");
    }
	@Override
	protected final void startAlphaAnim()
	{
	}
	@Override
	protected final void stopAlphaAnim()
	{
	}
}
