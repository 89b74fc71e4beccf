/*
 * A three-state label built on VView: texts and colors hold one entry each for states 0, 1 and 2.
 * nextState steps 0 to 1 to 2 and back to 0, while setState stores any value as given.
 * refreshState then applies that state's fill colour and label through setTextFit with changeSize
 * false, so a size is searched but the view is not repositioned.
 */
package ru.ps.voidmoon.app;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;

public class VViewTB3  extends VView {
  
    private int state = 0;
    private String [] texts = new String [] {"OFF", "ON", "ON1"};
    
    /**
     * All three states start black.
     */
    private int [] colors = new int []  {Color.BLACK,Color.BLACK,Color.BLACK};
 
    public VViewTB3(Context context) {
        super(context);
        init();
    }

	public VViewTB3(Context context, AttributeSet attrs ) {
        super(context, attrs);
        init();
    }

    public VViewTB3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VViewTB3(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }
        
         public final void setLabels(String off, String on,String on1){
       	this.texts[0] = off;
        	this.texts[1] = on;
         this.texts[2] = on1;
           }
         
         public final void setColors(int offc, int onc,int on1c){
         	this.colors[0] = offc;
         	this.colors[1] = onc;
         	this.colors[2] = on1c;
             }
         @Override
         public final void setColor(int color){
        	super.setColor(color);
            setColors(color,color,color);
           }
     
         /**
          * Values outside 0 to 2 are stored as given; refreshState then matches no case and
          * changes nothing, and nextState maps 5 to 0.
          */
         public final void setState(int state){
         	this.state = state;
         }
         public final int getState(){
         	return state;
         }
         public final int nextState(){
         	this.state = (state+1)%3;
         	return this.state; 	
         }
 
         public final void refreshState(){
         	switch (state){
          	    // super.setColor avoids the override, which would overwrite all three state
          	    // colours.
          	    case 0:super.setColor(this.colors[0]); setTextFit(false,this.texts[0]); 
         	    break;
         	    case 1:  super.setColor(this.colors[1]); setTextFit(false,this.texts[1]);    
         	    break;
         	    case 2:super.setColor(this.colors[2]);setTextFit(false,this.texts[2]);   	    
         	    break;	    
         	    }	
         }

         // Another name the callers use for refreshState.
         public final void redraw() { refreshState(); }
}
