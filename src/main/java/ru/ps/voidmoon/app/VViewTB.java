/*
 * A two-state toggle label built on VView: index 0 of texts and colors is the off state, and index
 * 1 the on state. setActive only records the state; refreshState or applyState then sets the fill
 * colour and the label through setTextFit, which searches a size for the label. applyState passes
 * batch on as changeSize, so true also repositions the view.
 */
package ru.ps.voidmoon.app;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;

public class VViewTB    extends VView {
  
    private boolean active = false;
    private String [] texts = new String [] {"OFF", "ON"};
    
    /**
     * Both states start black until setColors or setColor changes them.
     */
    private int [] colors = new int []  {Color.BLACK, Color.BLACK};
 
    public VViewTB(Context context) {
        super(context);
        init();
    }

	public VViewTB(Context context, AttributeSet attrs ) {
        super(context, attrs);
        init();
    }

    public VViewTB(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VViewTB(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }
        
         public final void setLabels(String off, String on){
       	this.texts[0] = off;
       	this.texts[1] = on;
           }
         
         public final void setColors(int offc, int onc){
         	this.colors[0] = offc;
         	this.colors[1] = onc;
             }
         /**
          * Sets the current fill and makes both states use that colour, so a later applyState
          * keeps it.
          */
         @Override
         public final void setColor(int color){          
            super.setColor(color);
            setColors(color,color);
           }
         public final void refreshState(){
        	 applyState(false);
           }  
         public final void applyState(boolean batch){
         	if(this.active){
         		{ 
         			// super.setColor is used here because this class's setColor would also
         			// overwrite both state colours.
         			super.setColor(this.colors[1]);
         			setTextFit(batch,this.texts[1]);
         		}
         	}
         	
         	else {
         		{ 	
         		super.setColor(this.colors[0]);     
         		setTextFit(batch,this.texts[0]);      
         		}
         	}
         }
        
         /**
          * Does not redraw; refreshState or applyState must follow.
          */
         public final void setActive(boolean state){
        	 this.active = state;
         }
        
         public final boolean isActive(){
             return this.active;
         }

         // Other names the callers use for the methods above.
         public final boolean isChecked() { return isActive(); }
         public final boolean isOn() { return isActive(); }
         public final void setChecked(boolean state) { setActive(state); }
         public final void setOn(boolean state) { setActive(state); }
         public final void redraw() { refreshState(); }
         public final void setFillBounds(boolean batch) { applyState(batch); }
}
