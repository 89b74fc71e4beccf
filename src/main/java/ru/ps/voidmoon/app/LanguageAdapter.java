/*
 * List adapter over data.languages. Each row shows a marker for the stored language, the language
 * name, and a button; not-yet-selected languages also show an approximate download size. Row
 * clicks and button clicks both go to downloadAt and then startDownload. That method either
 * downloads, by starting the service directly or after a confirm dialog in lite mode, or, when the
 * language is already present, recomputes selected and reports the code to the listener.
 */
package ru.ps.voidmoon.app;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.util.Arrays;
import java.util.List;

import ru.ps.voidmoon.R;

public final class LanguageAdapter extends ArrayAdapter implements View.OnClickListener,	AdapterView.OnItemClickListener {
	private DownloadInfo data;
	Context context;
	/**
	 * Codes treated as already installed; replaced by setSelected or after a choice that needs no
	 * download.
	 */
	private List selected;
	private List fixedLanguages;
	private float scale = 1;
	private StringCallback listener;
	private boolean liteMode = false;
	public LanguageAdapter(Context ctx,DownloadInfo data,String[] selected,StringCallback listener,boolean liteMode,float scale) {
		super(ctx, android.R.layout.simple_list_item_1,data.languages);
		context = ctx;
		this.data = data;
		this.selected = Arrays.asList(selected);
		this.listener =listener;
		fixedLanguages = Arrays.asList(VoidMoonApplication.languageCodes);
		this.liteMode = liteMode;
		this.scale = scale;
	}

	@Override
	public final View getView(int position,View convertView,ViewGroup parent)
	{
		float width;
		float w1;
		float w2;
		VRelativeLayout res;
		
		width = parent.getWidth();
		w2 = (float)(width*Math.pow(VoidMoonApplication.goldenConjugate, 3));
		w1 = width - w2;
		
		if(convertView == null)
		{
			res = (VRelativeLayout)View.inflate(context,R.layout.itemslng,null);
			// Fixed row height; 34.615387 used below is half of it, the vertical centre of each
			// cell.
			res.setLayoutBounds(0,0,width,69.230774f);		
			res.applyLayoutParams();
		}else{
			res = (VRelativeLayout)convertView;
		}
		final VView vi = (VView)res.findViewById(R.id.index);
		final VView vd = (VView)res.findViewById(R.id.thedate);
		final VView vb = (VView)res.findViewById(R.id.btndownload);
		vi.setColor(0xffe4b639);
		vd.setColor(0xffffffff);
		vb.setColor(0xffffffff);
		vi.setFont(VoidMoonApplication.astroTypeface);
		vb.setFont(VoidMoonApplication.astroTypeface);
		// The w2 column is halved: the index cell is centred at a quarter and the button at three
		// quarters, while the name cell fills w1 on the right.
		vi.setCenterBounds(w2*0.25f,34.615387f,w2*0.5f*scale,69.230774f*scale);
		vb.setCenterBounds(w2*0.75f,34.615387f,w2*0.5f*scale,69.230774f*scale);
		vd.setCenterBounds(width-w1*0.5f,34.615387f,w1*scale,69.230774f*scale);
		// The position is stored on the row and under TAG_2 on the button, so onClick can recover
		// which row was pressed.
		res.setTag(position);
		String id = (String)data.languages.get(position);
		vi.setCaption(true,VoidMoonApplication.storedLanguageName.equals(id)?VoidMoonApplication.codePointToString(0x116):"");
		String btd;
		String txt;
		// A download offer is shown unless id is selected, or selected holds exactly one code and
		// id is a fixed language.
		if(!selected.contains(id) && !(selected.size() == 1 && fixedLanguages.contains(id)))
		{
			btd = VoidMoonApplication.codePointToString(0x117) + VoidMoonApplication.codePointToString(0xeb);
			// Worked example: a titles value of 5,242,880 gives 5,242,880/1.048576e6 = 5.0, then
			// ×10 = 50, rounded and /10 gives "~5.0 MB"; a fixed language whose stored time is at
			// least tstamp shows 0.
			long tstamp = (Long)data.sizes.get(id);
			// size in megabytes, rounded to one decimal
			txt = (String)VoidMoonApplication.languageNames.get(id) + " " + "~"+Math.round(((((fixedLanguages.contains(id) && VoidMoonApplication.storedLanguageTime >= tstamp)?0:(Long)data.titles.get(id)))/1.048576e6)*10.0)/10.0+" MB";
		}else{
			btd = VoidMoonApplication.codePointToString(0xeb);
			txt = (String)VoidMoonApplication.languageNames.get(id);
		}
		vd.setCaption(true,txt);
		vb.setCaption(true,btd);
		vb.setOnClickListener(this);
		vb.setTag(R.id.TAG_2,position);	
		return(res);
	}
	
	@Override
	public final void onClick(View v) {
		if(v.getId() == R.id.btndownload)
		{
			this.downloadAt((Integer)v.getTag(R.id.TAG_2));
		}
	}
	
	public final void downloadByCode(String code)
	{
		int i = 0;
		// The index found in languageCodes is passed on as a position into data.languages.
		for(i = 0;i < VoidMoonApplication.languageCodes.length;i++)
		{
			if(VoidMoonApplication.languageCodes[i].equals(code))
			{
				break;
			}
		}
		// unknown code falls back to the first language
		if(i >= VoidMoonApplication.languageCodes.length) i = 0;
		this.startDownload(i,"http://vendor.example/archive/0/sqlite.xz/voidmoon-Full-f_en__raw.sqlite");
	}
	
	private void downloadAt(int position) {
		// In lite mode, positions past the fixed codes fall back to 0 and the fixed archive url is
		// used.
		if(liteMode)
		{
			this.startDownload(position<VoidMoonApplication.languageCodes.length?position:0,"http://vendor.example/archive/0/sqlite.xz/voidmoon-Full-f_en__raw.sqlite");
		}else{
			this.startDownload(position,null);
		}
	}
	private void startDownload(int position,String pathOverride) {
		String id = (String)data.languages.get(position);
		String path = pathOverride != null?pathOverride:(String)data.urls.get(id);
		long tstamp = (Long)data.sizes.get(id);
		boolean needDownload = true;
		String testId = id;

		// The check runs only when a stored url other than noUrlValue exists and lastShownTime
		// differs from storedLanguageTime; otherwise needDownload stays true.
		if(!VoidMoonApplication.noUrlValue.equals(VoidMoonApplication.storedLanguageUrl) && VoidMoonApplication.lastShownTime != VoidMoonApplication.storedLanguageTime)
		{
			if(selected.contains(id))
			{
				// For a selected fixed language, the comparison uses storedLanguageOrig and takes
				// that language's url and size.
				if(VoidMoonApplication.languageCodes[0].equals(id) || Arrays.asList(VoidMoonApplication.languageCodes).contains(id))
				{
					testId = VoidMoonApplication.storedLanguageOrig;
				}else{
					testId = id;
				}
				if(!id.equals(testId)) path = (String)data.urls.get(testId);
				if(!id.equals(testId)) tstamp = (Long)data.sizes.get(testId);
			}else{
				testId = id;
			}
			if(pathOverride != null) path = pathOverride;
			// A download is needed when testId is not selected, the stored url matches neither
			// path nor the fixed archive url, or the stored time is older; for example, stored
			// time 100 against tstamp 120 downloads.
			if(!selected.contains(testId) || (!(path.equals(VoidMoonApplication.storedLanguageUrl) || "http://vendor.example/archive/0/sqlite.xz/voidmoon-Full-f_en__raw.sqlite".equals(VoidMoonApplication.storedLanguageUrl)) || VoidMoonApplication.storedLanguageTime < tstamp))
			{
				needDownload = true;
			}else{
				needDownload = false;
			}
		}
		if(needDownload)
		{
			// In lite mode the user confirms first; DownloadConfirmListener then starts the
			// service.
			if(liteMode)
			{
				AlertDialog.Builder dlg = new AlertDialog.Builder(context);
				dlg.setMessage("Not enought memory! You have to download 27 Megabytes to use the application!").setPositiveButton(android.R.string.yes,new DownloadConfirmListener(this,id,path,tstamp,pathOverride)).setNegativeButton(android.R.string.no,new DismissListener(this));
				dlg.show();
			}else{
				VoidMoonApplication.startSfgService(context,id,path,tstamp,pathOverride!=null,pathOverride!=null);
			}
		}else{
			// No download: selected is rebuilt from getLanguageChoices so later rows reflect it;
			// in lite mode, positions past the fixed codes report the first code.
			selected = Arrays.asList(VoidMoonApplication.getLanguageChoices(testId,liteMode));
			if(liteMode && position >= VoidMoonApplication.languageCodes.length) id = VoidMoonApplication.languageCodes[0];
			listener.onMessage(id);
		}
	}
	
	public final void setSelected(String[] selected) {
		this.selected = Arrays.asList(selected);
	}
	@Override
	public final void onItemClick(AdapterView<?> parent,View view,int position,long id) {
		this.downloadAt(position);
	}
	public final void setLiteMode(boolean aValue) {
		liteMode = aValue;
	}
}
