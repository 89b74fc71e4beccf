package ru.ps.voidmoon.app;

import android.app.Activity;
import android.content.Intent;

/**
 * inner helper callbacks class
 */
final class ActivityCallbacks extends ActivityHelper {
	/** activity */
	private SessionActivity activity;
	/** ctor */
	ActivityCallbacks(final SessionActivity act, final Activity stillAct){
		super(stillAct);
		activity = act;
	}
	
	/** callback method
	 * @param text
	 */
	@Override
	public void showText(final String text){
		activity.showMessage2(text);
	}
	
	/**
	 * @param mr result constant value
	 * @param pair name flag pair
	 */
	@Override
	public void showItem(final int mr, final NameFlagPair pair){
		activity.applyResult(mr, pair);
	}
	
	/** do start */
	@Override
	public void start(){
		// start enables only the first two controls. updateViews ignores its flags and enables all
		// three.
		activity.setControls(true, true, false);
	}
	
	/** do stop */
	@Override
	public void stop(){
		activity.attachPreDrawListener();
	}
	
	/** do refresh */
	@Override
	public void refresh(){
		activity.isAdEnabled();
	}
	
	 /** update views
	 * @param f selected
	 * @param s desselected
	 * @param o overlay
	 */
	 @Override
	 public void updateViews(final boolean f, final boolean s, final boolean o) {
		activity.setControls(true, true, true);
	 }
	 
	 /** reset */
	 @Override
	 public void reset(){
		 activity.onHide();
	 }
	 
	 /** starts the intent for result
	 * @param i intent
	 */
	@Override
	 public void handleIntent(final Intent i) {
		activity.onPrepare();
		// onPrepare runs before the launch. SessionActivity.onActivityResult reinstalls callbacks
		// for this request code.
		activity.startActivityForResult(i, 872290);
	 }
	 
	 /** respond to click
	 * @param idx
	 */
	 @Override
	 public void showPage(final int idx) {
		 activity.selectItem(idx);
	 }
}
