package ru.ps.voidmoon.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * session activity
 */
public abstract class SessionActivity extends BaseActivity {
	/** OnCreate */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/** on pause */
	@Override
	protected void onPause() {
		super.onPause();
		// Cleared on every pause. onSizeChanged and the 872290 result branch install it again.
		VoidMoonApplication.primaryCache = null;
	}
	
	/** on OnDestroy */
	protected void onDestroy() {
		super.onDestroy();
		// Finishing zeroes the shared cache and stops the service. A destroy for recreation keeps
		// both and keeps the edited text instead.
		if(isFinishing()) {
			if(VoidMoonApplication.secondaryCache != null){
				VoidMoonApplication.secondaryCache.setSize(0);
			}
			VoidMoonApplication.stopGoogleService(this);
		}else {
			keepEditedText();
		}
	}
	
	/** keeps the edited text for the recreated screen */
	protected abstract void keepEditedText();
	
	/** action on size changed
	 * @param nW new width
	 * @param nH new height
	 */
	@Override
	protected void onSizeChanged(final int nW, final int nH) {
		// Reinstalls the callbacks cleared in onPause before the service is started.
		installCallbacks();
		if(VoidMoonApplication.startGoogleService((Context) this)){
			// With no secondaryCache, the activity is marked not busy.
			setBusy(VoidMoonApplication.secondaryCache != null
				? VoidMoonApplication.secondaryCache.isConnecting() : false);
			if(VoidMoonApplication.secondaryCache != null){
				onPermissionsResult(VoidMoonApplication.secondaryCache.getNames(), 
					VoidMoonApplication.secondaryCache.getCount());
				// Index 1 shows the texts to edit, calls onReady and sets the mode. Index 2 only sets
				// the mode. Any other index changes nothing.
				final int i = VoidMoonApplication.secondaryCache.getIndex();
				if(i == 1){
					showEditTexts(VoidMoonApplication.secondaryCache.getNames(),
							VoidMoonApplication.secondaryCache.getCount());
					onReady();
					setMode(i);
				}else if(i == 2){
					setMode(i);
				}
			}
		}
	}
	
	/** on activity result
	 * @param requestCode
	 * @param resultCode
	 * @param intent
	 */
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
		// 872290 is the request code ActivityCallbacks.handleIntent starts with. Both codes, and
		// any other, still reach super.
		if(requestCode == 160597) {
			// nothing to do for this request
		}else if(requestCode == 872290) {
			// This activity was paused while the other one ran, so primaryCache must be installed
			// again. The cache is enabled only on RESULT_OK.
			installCallbacks();
			if(VoidMoonApplication.secondaryCache != null){
				VoidMoonApplication.secondaryCache.setEnabled(
						resultCode == RESULT_OK);
			}
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}
	
	/** registers the helper callbacks of this activity */
	private void installCallbacks() {
		VoidMoonApplication.primaryCache = new ActivityCallbacks(this, this);
	}
	
	/** called after permissions were requested */
	abstract protected void onReady();
	
	/** attaches pre-draw listener */
	abstract protected void attachPreDrawListener();
	
	/** helper callback */
	abstract protected void onHide();
	
	/** called before an activity for result is started */
	abstract protected void onPrepare();
	
	/** sets controls */
	abstract protected void setControls(final boolean b1, final boolean b2, final boolean b3);
	
	/** helper callback */
	abstract protected void isAdEnabled();
	
	/** shows message */
	abstract protected void showMessage2(final String text);
	
	/** sets mode
	 * @param i
	 */
	abstract protected void setMode(final int i);
	
	/** shows the texts to edit
	 * @param names
	 * @param count
	 */
	abstract protected void showEditTexts(final String[] names, final int count);
	
	/** sets busy
	 * @param b
	 */
	abstract protected void setBusy(final boolean b);
	
	/** handles permissions
	 * @param names
	 * @param count
	 */
	abstract protected void onPermissionsResult(final String[] names, final int count);
	
	/** applies name flag
	 * @param mr
	 * @param pair
	 */
	abstract protected void applyResult(final int mr, final NameFlagPair pair);
	
	/** selects item
	 * @param idx
	 */
	abstract protected void selectItem(final int idx);
	
	/** releases session
	 * @param back
	 */
	protected static void releaseSession(final boolean back){
		// back is ignored. The cache is reinitialised either way, and nothing happens when it is
		// null.
		if(VoidMoonApplication.secondaryCache != null){
			VoidMoonApplication.secondaryCache.init();
		}
	}

	/** resumes session */
	protected static void resumeSession(){
		if(VoidMoonApplication.secondaryCache != null){
			VoidMoonApplication.secondaryCache.connect();
		}
	}
	
	/** key down
	 * @param keyval
	 * @param evt
	 */
	@Override
	public boolean onKeyDown(final int keyval, final KeyEvent evt) {
		// Back is always consumed and finishes the activity. Other keys go to the superclass.
		if (keyval == KeyEvent.KEYCODE_BACK){
			if(VoidMoonApplication.secondaryCache != null){
				VoidMoonApplication.secondaryCache.isRunning();
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyval, evt);
	}
}
