/*
 * Draws the saturation and brightness square for one hue: a vertical white-to-black gradient is
 * multiplied by a horizontal white-to-hue gradient. The result is white at the top left, the pure
 * hue at the top right and black along the bottom edge. setHue changes the hue and requests a
 * redraw, and each draw rebuilds the horizontal gradient from the current hue.
 */
package ru.ps.voidmoon.app;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class   _ColorPickerAmbilWarnaKotak extends View{
 
        	private Paint paint;
	        private Shader shader;
	        
        	/**
        	 * Saturation and value stay at 1, so the horizontal gradient ends in the fully bright,
        	 * fully saturated hue; hue is in degrees from 0 to 360.
        	 */
        	private float[] hsv = {1.0f,1.0f,1.0f};
        	
            public _ColorPickerAmbilWarnaKotak(Context context, AttributeSet attrs, int defStyle){
            	super(context, attrs, defStyle);
            }
            
            public _ColorPickerAmbilWarnaKotak(Context context) {
                this(context, null);
            }

          public _ColorPickerAmbilWarnaKotak(Context context, AttributeSet attrs) {
                this(context, attrs, 0);
            }

          @Override
          protected void onDraw(Canvas canvas) {
          	super.onDraw(canvas);
        	int height  	= canvas.getHeight();
        	int width = canvas.getWidth();
        	
        	// The vertical gradient is built once, from the canvas height at the first draw.
        	if(paint == null){
        		paint = new Paint();
        		shader  = new LinearGradient(0, 0, 0, height, 0xFFFFFFFF, 0xFF000000, Shader.TileMode.CLAMP);
        	}
        	
        	int rgb = Color.HSVToColor(hsv);
        	
        	Shader shader2 = new LinearGradient(0, 0, width, 0, 0xFFFFFFFF, rgb, Shader.TileMode.CLAMP);
        	// MULTIPLY darkens the hue gradient by the white-to-black one from top to bottom.
        	ComposeShader shader3 = new ComposeShader(shader, shader2, PorterDuff.Mode.MULTIPLY);
        	paint.setShader(shader3);
        	
        	canvas.drawRect(0,0,width,height,paint);
          }

          final void setHue(float hue){
      		hsv[0] = hue;
      		invalidate();
      	}
}
