/*
 * Same city picker screen as ACityList, but the Search button runs a GeoNamesTask with the trimmed
 * query instead of broadcasting to an add-on. A search hides the list behind the spinner, and
 * nothing in this class switches them back, so that happens outside it. The items, adapter,
 * progressBar and listView fields are package-visible, which lets other code in this package reach
 * them. Picking a row finishes with RESULT_OK and the CityInfo under "fulldata"; Close finishes
 * with RESULT_CANCELED.
 */
package ru.ps.voidmoon.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.util.ArrayList;

import ru.ps.data.CityInfo;
import ru.ps.voidmoon.R;

public class ACityListOnline extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener
{
	private VRelativeLayout headerLayout;
	private VRelativeLayout buttonsLayout;
	private VRelativeLayout searchLayout;
	
	private VView btnBack;
	private VView btnInstall;
	private VView btnSearch;
	private VView btnSite;
	private VView titleView;
	ArrayAdapter adapter;
	private EditText searchBox;
	ProgressBar progressBar;
	ListView listView;
	
	ArrayList items = new ArrayList();
	private GeoNamesTask searchTask;
	
	public ACityListOnline()
	{
		// This first task is replaced by a fresh GeoNamesTask on every search, so each query runs
		// in its own instance.
		this.searchTask = new GeoNamesTask(this);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		requestWindowFeature(FEATURE_NO_TITLE); 
		setContentView(R.layout.acities);
		super.onCreate(savedInstanceState);		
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
		this.btnSite.setOnClickListener(this);		
		this.btnSearch.setOnClickListener(this);
		this.progressBar = (ProgressBar) findViewById(R.id.pbCont);
		this.adapter = new CityOnlineAdapter(this, this, android.R.layout.simple_list_item_1, this.items);
		this.listView.setAdapter(this.adapter);
		this.listView.setOnItemClickListener(this);
		this.listView.setVisibility(View.VISIBLE);
		this.progressBar.setVisibility(View.GONE);		
	}
	@Override
	public void onClick(View view) 
	{
		// There is no case for the install button; onSizeChanged hides it, so it never receives
		// clicks.
		switch (view.getId())
		{
			case R.id.btnbck:
			{
			    setResult(RESULT_CANCELED);
				finish();			
			}
			
			break;
			case R.id.btnsite:
			{
			    openSiteHelp();
			}
			break;
			case R.id.btnsrc:
			{
				// The list stays hidden and the spinner visible until something outside this class
				// changes them.
				this.progressBar.setVisibility(View.VISIBLE);
				this.listView.setVisibility(View.GONE);
				String searchString = this.searchBox.getText().toString().trim();
				this.searchTask = new GeoNamesTask(this);
				this.searchTask.execute(searchString);
			}
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) 
	{		
		// Uses the same "fulldata" result contract as ACityList, so callers can handle either
		// screen alike.
		CityInfo p = (CityInfo) this.adapter.getItem(position);
		Intent intent = new Intent();
		intent.putExtra("fulldata", p);
		this.setResult(RESULT_OK, intent);
		finish();
	}
	@Override
	protected final void onSizeChanged(int w, int h)
    {		
        // Same layout as ACityList with these differences: the search box frame sits one row
        // higher at cy, the title shares the Search button's spot at 3.5 times cy, the install
        // button is hidden and no search starts automatically.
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
        this.btnBack.setGeometry(mWidth * 0.25f, cy * 0.5f, btnB.width, btnB.height, scaleFactor);
        this.btnBack.setLabel(useBatch, szz, true, btnB.text);
        btnB = l[1];        
        this.btnSite.setGeometry(mWidth * 0.75f, cy * 0.5f, btnB.width, btnB.height, scaleFactor);
        this.btnSite.setLabel(useBatch, szz, true, btnB.text);
        btnB = l[2];        
        this.btnSearch.setGeometry(mWidth * 0.5f, cy * 3.5f, btnB.width, btnB.height, scaleFactor);
        this.btnSearch.setLabel(useBatch, szz, true, btnB.text);
        tw = 0;
        th = cy ;        
        this.searchLayout.setFrame(tw, th, mWidth, cy);
        this.searchLayout.applyFrame();
        this.titleView.setGeometry(mWidth * 0.5f, cy * 3.5f, cx, cy, scaleFactor);	    
	    this.titleView.setVisibility(View.GONE);
	    this.btnInstall.setVisibility(View.GONE);
	    
    }
	/**
	 * No animation on this screen; both hooks are left empty.
	 */
	@Override
	protected final void startAlphaAnim()
	{
	}
	@Override
	protected final void stopAlphaAnim()
	{
	}
}
