/*
 * Draws one label centred in a box of width by height pixels, picks a text size by binary search
 * so the text fits that box, and can move itself around a pivot by rotation or drag. Text setters
 * store the text, split it into lines when it has line breaks and drag is off, search a size with
 * measurePaint, measure again with paint, then reposition through updateLayoutParams and redraw.
 * onDraw only reads the bounds and line metrics that setTextInternal left behind. setBoundsScaled
 * must come before a text setter, because the fit box is taken from width, height and scale at
 * that moment. rotateTo turns the point saved by startAnimation around the pivot from
 * setRotationBounds, and dragTo turns the point saved by saveDragStart.
 */
package ru.ps.voidmoon.app;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class VView  extends View {
    private String text = "";
 
    /**
     * Fill paint used by onDraw; its size is the one chosen by the fit search or passed in
     * explicitly.
     */
    private Paint paint;
    /**
     * Stroke copy of paint, rebuilt by createOutline whenever the size changes, and drawn under
     * the fill only when outlined is set.
     */
    private Paint outlinePaint;
    /**
     * Scratch paint for findFontSize, so trial sizes do not disturb the size paint draws with; the
     * typeface, colour and shadow setters update it together with paint.
     */
    private Paint measurePaint;

    /**
     * Notified by rotateTo and dragTo after they move the centre.
     */
    private Refreshable listener;
  
	/**
	 * Created by the first startAnimation and dropped by stopAnimation when its mode is above
	 * zero.
	 */
	private SlideAnimation slide;
	/**
	 * Bounds of the single-line text at paint's size; onDraw centres on them.
	 */
	private Rect textBounds = new Rect();
          private Rect tmpBounds= new Rect();
      	/**
      	 * Extent of the text at a trial size inside findFontSize.
      	 */
      	private RectF measuredRect = new RectF();
      	/**
      	 * Fit box: left and top stay 0, and right and bottom are set to the target size minus 2
      	 * pixels before each search.
      	 */
      	private RectF fitRect = new RectF();
		
      	/**
      	 * Range for findFontSize, which tries whole sizes from 3 to 999.
      	 */
      	private float minTextSize = 3;
		private float maxTextSize = 1000;
		/**
		 * Multi-line metrics from setTextInternal: lineHeight is the tallest extent over all
		 * lines, lineSpacing a quarter of it, textHeight the block height, and baseline the lowest
		 * point below the baseline.
		 */
		private float textHeight,lineHeight,baseline, lineSpacing ;
		/**
		 * Box in pixels, used unscaled by onDraw and updateLayoutParams.
		 */
		private float width  = 0,height  = 0;
		/**
		 * Multiplies width and height only for the fit box in setTextInternal.
		 */
		private float scale  = 1;
		
		/**
		 * Centre of the view in the parent's coordinates.
		 */
		private float x = 0, y = 0;
		/**
		 * Position snapshot taken by startAnimation; rotateTo rotates this point, not the current
		 * one.
		 */
		private float startX,startY;
		
		private boolean fitPending = false;
		
 		/**
 		 * Chooses between drawing the whole text in one call and drawing the lines one by one.
 		 */
 		private boolean singleLine = false;
		/**
		 * Parallel arrays with one entry per line; for single-line text they hold a one-element
		 * placeholder.
		 */
		private String[] lines = new String[]{""};;
		private float[] lineWidths = new float[] {0};
		private float[] lineLefts = new float[] {0};
		
		/**
		 * color is the outline stroke colour, kept apart from the fill colour set by setColor.
		 */
		private boolean outlined = false;
		private int color = Color.WHITE;
		private Matrix matrix = new Matrix();
		private float deltaX,deltaY;
	    
		/**
		 * The 3x3 matrix as nine floats; entries 2 and 5 are its translation.
		 */
		private final float[] matrixValues = new float[9];
        /**
         * dragX and dragY are the position saved by saveDragStart, and centerX and centerY are the
         * pivot; the sign of crossProduct picks the spin direction and angularSpeed sets its size.
         */
        private float dragX,dragY,centerX,centerY, crossProduct=0, angularSpeed=0;
        
		/**
		 * While true, updateLayoutParams leaves the layout params alone.
		 */
		private boolean animating = false; 
		/**
		 * While true, setTextInternal treats all text as one line, line breaks included.
		 */
		private boolean dragEnabled = true;
		/**
		 * False from startAnimation until stopAnimation; stopAnimation cancels slide only while it
		 * is false.
		 */
		private boolean idle=true;
		
		/**
		 * Set once an explicit size is given; setTextKeepSize then skips the fit search.
		 */
		private boolean sizeFixed = false;
    
    public VView(Context context) {
        super(context);
        init();
    }

	public VView(Context context, AttributeSet attrs ) {
        super(context, attrs);
        init();
    }

    public VView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

   /**
    * Creates fresh paints, so a typeface, colour or shadow set on the old ones is lost.
    */
   protected  final void init() {
        paint = new Paint();
        outlinePaint = new Paint();
        measurePaint = new Paint();
        paint.setAntiAlias(true);        
      	measurePaint.setAntiAlias(true);        
    }
  
    
    /**
     * All three paints get the typeface, so the fit search measures the same glyphs that are
     * drawn.
     */
    public final void setTypeface(Typeface tf) {
         paint.setTypeface(tf);
         outlinePaint.setTypeface(tf);
         measurePaint.setTypeface(tf);
    }

    /**
     * Stores the text only: there is no split, measure, layout or redraw, so onDraw keeps the
     * bounds of the previous text.
     */
    public final void setText(String text) {
                    		    this.text = text;
    }
  
    /**
     * An explicit size also sets the outline width to a tenth of it (40 gives 4 pixels) and marks
     * the size as fixed. With fit true, the call goes only through setTextAuto's layout branch,
     * which repositions and redraws without storing the text. Otherwise setTextInternal gets
     * oldSize = changeSize, so an explicit size skips the search.
     */
    public final void setTextSized(boolean changeSize,float textSize, boolean fit,boolean parents, String text) {
    if(changeSize){
    	        paint.setTextSize(textSize);	
                createOutline(textSize/10);
                sizeFixed = true;
           }
         setTextAuto( fit, true, text,changeSize);
    }

    public final void setTextWithLayout(boolean setLayout, boolean changeSize, String text) {
         setTextAuto(setLayout, true, text, false);
    }
  
    /**
     * With setLayout true, it only repositions (when changeSize is set) and redraws; the text
     * argument is not used on this path.
     */
    private void setTextAuto(boolean setLayout,boolean changeSize,String text,boolean oldSize) {
         if(setLayout){
           		if(changeSize){
           		updateLayoutParams();
           		}
           		invalidate();
        return;	
         }
     setTextInternal(changeSize,text,oldSize); 
    }

    /**
     * Passes sizeFixed as oldSize, so after any explicit size the search is skipped and that size
     * kept; the layout params are not updated.
     */
    public final void setTextKeepSize(String text) {
        setTextInternal(false, text,sizeFixed);
    }
    
    /**
     * Like setTextSized with fit false, but it updates the layout params whenever the text
     * changes.
     */
    public final void setTextSizedSimple(boolean changeSize,float textSize, boolean parents, String text) {
        if(changeSize){
		    paint.setTextSize(textSize);	
            createOutline(textSize/10);
            sizeFixed = true;	
        }			
         		setTextInternal(true,text,changeSize);
    }
    
    /**
     * Searches a size whenever the text changes and the box is non-zero; changeSize only decides
     * whether the view is repositioned.
     */
    public final void setTextFit(boolean changeSize, String text) {
         setTextInternal(changeSize,text,false);
    }  

   
          /**
           * Returns early on null or on text equal to the current one, so a new box alone causes
           * no re-fit until the text changes.
           */
          private void setTextInternal(boolean changeSize, String text,boolean oldSize) {
       	if (text == null) {
            return;
        }
      	if(!this.text.equals(text)){
            this.text = text;
            // When drag is enabled the text is forced to one line, so line breaks are drawn as
            // part of a single run.
            singleLine = !text.contains("\n") || dragEnabled;
             if (singleLine) {
            	     lines = new String[] {""};
            	     lineWidths = new float[] {0};
            	     lineLefts = new float[] {0};
            	     textHeight = 0;
                 } else {
                     // Splits on \n or \r\n; empty lines in the middle still count toward the
                     // block height, while trailing ones are dropped by split.
                     lines = text.split("\\r?\\n");
                     lineWidths = new float[lines.length];
                     lineLefts = new float[lines.length];
               }
             
            // With a zero box nothing is measured, so onDraw uses bounds left by earlier text; the
            // layout update and redraw below still run.
            if((getScaledWidth()!=0)&&(getScaledHeight()!=0)){
          // Example: a 100 by 40 box at scale 2 gives a fit box of 198 by 78.
          fitRect.right = getScaledWidth() - 2;
          fitRect.bottom = getScaledHeight() - 2;
        
          if(!oldSize){
          // The search uses measurePaint; the chosen size is then set on paint and the outline is
          // rebuilt to match it.
          final float size = findFontSize(minTextSize, maxTextSize, fitRect);
            paint.setTextSize(size);	
            createOutline(size/10);
          }
          if (singleLine) {
           // Measured again with paint, since onDraw needs the bounds at the final size.
           paint.getTextBounds(this.text, 0, this.text.length(), textBounds);
           } else {
               int lineCount = lines.length;
               float width = 0;
               float minY = 0, maxY = 0;
               float textHeight = 0;
               float maxLineHeight = 0;

               for (int i = 0; i < lines.length; i++) {
                  final String line = lines[i];
                  // Widths and left offsets are kept per line for centring, but top and bottom are
                  // merged into one extent over all lines, so every line gets the same height.
                  paint.getTextBounds(line, 0, line.length(), tmpBounds);

                  if (width < tmpBounds.width()) {
                     width = tmpBounds.width();
                  }

                  textHeight += tmpBounds.height();
                  if (maxLineHeight < tmpBounds.height()) {
                    maxLineHeight = tmpBounds.height();
                  }

                  lineWidths[i] = tmpBounds.width();
                  lineLefts[i] = tmpBounds.left;

                  if (minY > tmpBounds.top) {
                     minY = tmpBounds.top;
                  }
                  if (maxY < tmpBounds.bottom) {
                     maxY = tmpBounds.bottom;
                  }
               }
                 lineHeight = maxY - minY;
                 lineSpacing = 0.25f *lineHeight;
                 this.textHeight = (float) Math.floor(textHeight-0);
                 this.textHeight = lineHeight * lineCount + (lineCount - 1) * lineSpacing;
                 // maxY is the deepest descent below the baseline; onDraw subtracts it to place
                 // each baseline.
                 baseline = maxY;
             }
           	}
              if(changeSize){
            	     updateLayoutParams();
             }
           invalidate();        
           }
    }
  
  /**
   * Copies paint first, so the stroke has the same size, typeface and shadow; only its colour
   * comes from the separate outline colour.
   */
  private void createOutline(float width) {
     	outlinePaint = new Paint(paint);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(width);
       	outlinePaint.setColor(color);
      }

  @Override protected void onDraw(Canvas canvas) {
     super.onDraw(canvas);
     // Centres inside width by height, not inside the view's measured size.
     float w = width;
     float h = height;
     float tw,th;
    if (singleLine) {
      tw = textBounds.width();
      th = textBounds.height();
      // Shifting by -left and -top centres the glyph box rather than the pen origin. Example: h =
      // 40, top = -20 and height 24 give a baseline at 28, so the glyphs span 8 to 32.
      float baselineX = -textBounds.left + w / 2 - tw / 2;
      float baselineY =  -textBounds.top - (th / 2 - h / 2);
      // The stroke is drawn first so the fill covers its inner half.
      if(outlined) canvas.drawText(text, baselineX, baselineY, outlinePaint);
      canvas.drawText(text, baselineX, baselineY, paint);
    } else {
      // Starts one step above the first line so that the loop's first increment lands on it.
      // Example: h = 100 and three lines of height 20 with baseline 5 and textHeight 70 start at
      // -5 - 5 + 15 = 5. Baselines then fall at 30, 55 and 80, so the first line's top is at 15
      // and the last line's bottom at 85.
      float baselineY =  -lineSpacing - baseline + (h - textHeight) / 2;
          for (int i = 0; i < lines.length; i++) {
            baselineY += lineSpacing + lineHeight;
            // Each line is centred horizontally on its own width.
            float  baselineX =  -lineLefts[i] + w / 2 - lineWidths[i] / 2;
            if(outlined) 
            	canvas.drawText(lines[i], baselineX, baselineY, outlinePaint);  
           canvas.drawText(lines[i], baselineX, baselineY, paint);
       }
  	}
}

   // Places the view so that its centre lies at (x, y), unless an animation is running.
   public final void updateLayoutParams(){  
	   	    float l,t;
	        float[] s;
	        float cx = x;
	        float cy = y;
           if(!animating){
        	 x = cx;
             y = cy;
             s=new float[] {width,height};
             // Left and top of the box: x = 200 with width 100 gives a left margin of 150.
             l = cx - s[0]/2;
             t = cy - s[1]/2;
            if(!animating){
            // Only RelativeLayout and LinearLayout params are updated; with no params at all,
            // RelativeLayout params are created; any other params type is left unchanged.
            if(getLayoutParams() instanceof RelativeLayout.LayoutParams){
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)getLayoutParams();
   
            params.width =(int) width; 
            params.height = (int) height;
            params.setMargins((int) (l), (int) (t), (int) (-l),(int) (-t)); 
            
            setLayoutParams(params);
        	}
            else
            	if(getLayoutParams() instanceof LinearLayout.LayoutParams){
            		LinearLayout.LayoutParams params =(LinearLayout.LayoutParams) getLayoutParams();

            		params.width =(int) width; 
            		params.height = (int) height;
            		params.setMargins((int) (l), (int) (t), (int) (-l),(int) (-t)); 
            		setLayoutParams(params);
            		} 
                 else {
            		   if(getLayoutParams() ==null){
           		   RelativeLayout.LayoutParams  params =              		   
           				   new RelativeLayout.LayoutParams((int)width,(int) height);
                   params.setMargins((int) (l), (int) (t), (int) (-l),(int) (-t)); 
            
           		   setLayoutParams(params);
        	}
           }
            }
           }
  	   }

    /**
     * Sets the box, the pivot used by rotateTo and dragTo, and the listener they notify.
     */
    public final void setRotationBounds(float nx,float ny,float nw,float nh,float centerX,float centerY,Refreshable l){
           setBounds(nx,ny,nw,nh);	
           this.centerX = centerX;
           this.centerY = centerY; 
           this.listener = l;
    }   
    public final void setBounds(final float nx,final float ny,final float nw,final float nh){
    	setBoundsScaled(nx,ny,nw,nh,1);   
    }
    
    /**
     * Stores the box only; it takes effect on the next text setter or updateLayoutParams call.
     */
    public final void setBoundsScaled(final float nx,float ny,float nw,float nh,float scale){
        x = nx;
        y = ny;
        width = nw;
        height = nh;
        this.scale = scale;
    }
     /**
      * Changes the fill and measure paints; the outline keeps its own colour.
      */
     public void setColor(int color){
    	paint.setColor(color);
    	measurePaint.setColor(color);
       }
     public final float getPositionX(){
   	  return x;
 	 }
     public final float getPositionY(){
   	  return y;
 	 }
   
         /**
          * The outline paint gets the shadow only when createOutline next copies paint.
          */
         public final void setShadow(float shadowRadius,float shadowDx,float shadowDy,int color){
       	   int color1 = color;
              paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, color1);
              measurePaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, color1);
           }
           
     /**
      * Mode 0 keeps slide for reuse by startAnimation, mode 1 also resets it, and any mode above 0
      * drops it. Exceptions from cancelling are ignored, so the state reset below still runs.
      * Afterwards the view is placed at its current centre, which rotateTo may have changed while
      * layout updates were blocked.
      */
     void stopAnimation(int mode){
           try{
                 if(!idle) {
            slide.cancel( );
            if(mode==1){
            slide.reset();
            }
            clearAnimation();
                 }
        }
           catch(Exception e){}
           
        idle = true;
        animating = false;
        updateLayoutParams();
        
       if(mode>0)
        slide=null;
           }
     
     public final void startAnimation(){
        	if(slide==null){
        		// Spins from 0 to spinAngle once over 5000 ms; fill-after keeps the end state when
        		// it finishes.
        		slide = new SlideAnimation(this,0,spinAngle());   
                slide.setDuration(5000);
           	    slide.setRepeatCount(0);
                slide.setAnimationListener(new AnimationEndHandler(this)); 
                slide.setFillAfter(true);
           	}
				else {
	               // A running spin is cancelled before its range is replaced, and the slide
	               // object is kept.
	               stopAnimation(0);
	               slide.setRange(0,spinAngle());  
				}
            	// Blocks updateLayoutParams until stopAnimation.
            	animating = true;
               	// The current centre becomes the point that rotateTo rotates.
               	startX = x;
                startY = y;
                idle = false;
                slide.start();
        }
     
     public final void cancelAnimation(final int mode){
   	        try{
            	// Clearing idle first makes stopAnimation cancel the slide even when no spin is
            	// running.
            	idle = false;
               if(slide!=null){
                  stopAnimation(mode);
                }
            }
            catch(Exception e){}
     }
     
     /**
      * A negative cross product spins by +angularSpeed; zero or positive spins by -angularSpeed.
      */
     private float spinAngle(){
    	 return (crossProduct<0?1:-1)*angularSpeed;
    }   
     /**
      * The pivot is given relative to startX, startY, so the matrix maps the start point to its
      * translation, and deltaX, deltaY is how far the start point moves. Example: pivot (0, 0),
      * start (10, 0) and angle 90 give delta (-10, 10) and centre (0, 10). The view is not re-laid
      * out here; only the listener is told.
      */
     public final void rotateTo(float angle){
        matrix.reset();
        matrix.setRotate(angle, centerX-startX, centerY-startY);
          matrix.getValues(matrixValues );
          deltaX = matrixValues[2] ;
          deltaY = matrixValues[5] ;
          x = deltaX + startX;
          y = deltaY + startY;
           if(  listener!=null){
        	  Refreshable l = listener;
        	  getId();
        	  l.refresh();
           }
     }
	 
	 	/**
	 	 * endDrag is used as a vector, not a point. Its cross product with the vector from
	 	 * startDrag to the pivot sets the direction, and its length divided by 10, capped at 720,
	 	 * sets the speed. Example: (3000, 4000) gives 500, and (9000, 0) gives 720.
	 	 */
	 	public final void prepareSpin(Vector2D startDrag, Vector2D endDrag){
	     	 Vector2D deltaStart = new Vector2D (centerX - startDrag.x, centerY - startDrag.y);
	         Vector2D deltaEnd = new Vector2D (endDrag.x,endDrag.y);

	 		crossProduct=deltaStart.x*deltaEnd.y-deltaStart.y*deltaEnd.x;  
	         
	 		angularSpeed = (float) Math.min(720, Math.sqrt(endDrag.x*endDrag.x+endDrag.y*endDrag.y) / 10);
	 	  }

		// Rotates the saved drag start position around the centre by the angle between the two drag points.
		public final void dragTo(Vector2D startDrag,Vector2D endDrag){
           	if(startDrag==null) return;
           	
            Vector2D delta = new Vector2D (endDrag.x-centerX,endDrag.y-centerY);
           
            delta.normalize();
            Vector2D deltaStart = new Vector2D (startDrag.x-centerX,startDrag.y-centerY);
    	    deltaStart.normalize();
            
            // From the two unit vectors, the dot and cross products give turn = (cos, sin) of the
            // angle from startDrag to endDrag around the pivot.
            Vector2D turn = new Vector2D (deltaStart.x*delta.x+deltaStart.y*delta.y, -deltaStart.y*delta.x+deltaStart.x*delta.y);
            // Rotates the position saved at drag start, not the current one, so successive calls
            // do not add up. Example: pivot (0, 0), startDrag (1, 0), endDrag (0, 1) and saved
            // (10, 0) give (0, 10).
            Vector2D v = new Vector2D (dragX-centerX,dragY-centerY);
            float length = v.length();
            v.normalize();
            	 Vector2D pos = new Vector2D (v.x*turn.x-v.y*turn.y,v.y*turn.x+v.x*turn.y); 
                 pos.scale(length);
                 pos.x+=centerX;
                 pos.y+=centerY;
                 x = (pos.x);
                 y = (pos.y);
                 // Unlike rotateTo, this re-lays out the view at once.
                 updateLayoutParams();
              if(  listener!=null){
            	  Refreshable l = listener;
            	  getId();
            	  l.refresh();
               }
        }
     	
		/**
		 * Call this when a drag begins; dragTo rotates this saved point on every call.
		 */
		public final void saveDragStart(){
			dragX = x;
			dragY = y;
		  }
		/**
		 * Offset computed by the last rotateTo; dragTo does not change it.
		 */
		public final float getDeltaX(){
			return deltaX;
		  }
	    
	    public final float getDeltaY(){
				return deltaY;
			  }
	
 public final void enableDrag(){
	   dragEnabled = true;
 }
 public final void disableDrag(){
	 dragEnabled = false;
}
public final void setDragEnabled(boolean flag){
	 dragEnabled = flag;
}
		   
/**
 * The width is 1 until the next size change, which calls createOutline with a tenth of the size.
 */
public final void  setOutlined(int color){
    this.outlined = true;
	this.color = color;
	createOutline(1);
}
public final String getText(){
	return text;
}

private float getScaledWidth(){
	return width*scale;
} 
private float getScaledHeight(){
	return height*scale;
}
public final float fitTextSizes(boolean changeSize,float currentHeight, ButtonSpec bs[]){
	
    // Without changeSize nothing is measured, and minTextSize is returned.
    if(!changeSize) return minTextSize;
	
	float[]sizes = new float[bs.length];
	float result = maxTextSize;
        for(int i=0; i< bs.length;i++){
            ButtonSpec button = bs[i];
        // rotateTo runs for each button, so the view moves and the listener is notified once per
        // button.
        rotateTo(button.angle); 
        
              String text =  button.text;
        	
                if(text== null)   continue;
            // Button sizes are fractions of currentHeight: width 0.5 with a height of 200 gives
            // 100 pixels and a fit box of 98.
            float elWidth = button.width*currentHeight;
            float elHeight = button.height*currentHeight;
            boolean newLinesAllowed = button.newLinesAllowed;
        	
                // Buttons with null text or a zero size are skipped; if all are skipped,
                // maxTextSize is returned.
                if((elWidth == 0) ||(elHeight == 0))
                	continue;
        
        // Overwrites the view's own text and line state, which after the loop hold the last
        // measured button's text.
        this.text = text;	
        if((text.contains("\n") && !newLinesAllowed)){
        singleLine = false;
        }
        else singleLine = true;
          
        if (singleLine) {
    	     lines = new String[] {""};
    	     lineWidths = new float[] {0};
    	     lineLefts = new float[] {0};
    	     textHeight = 0;
         } else {
             lines = text.split("\\r?\\n");
             lineWidths = new float[lines.length];
             lineLefts = new float[lines.length];
       }

  fitRect.right = elWidth - 2;
  fitRect.bottom = elHeight - 2;

  final float elementSize = findFontSize(minTextSize, maxTextSize, fitRect);
   // Keeps the smallest size over all buttons, so one size fits every measured button.
   result = Math.min(result,  elementSize);
            sizes[i] = elementSize;
   }
        return Math.max(result,minTextSize);
}

/**
 * INVISIBLE keeps the view's space in the layout, unlike GONE.
 */
public final void setShown(boolean isShown){
		if(!isShown)
			this.setVisibility(View.INVISIBLE);
		else
			this.setVisibility(View.VISIBLE);
	}

 // Binary search over text sizes, measuring the current text against elementRect.
 private int findFontSize(final float minSize,final float maxSize, final RectF elementRect) {
  int middle;
  // Whole sizes from 3 to 999; about ten probes cover the range.
  int low = (int) minSize;
  int high = (int) maxSize-1;
  int result = low;

  while (low <= high) {
     // The unsigned shift halves the sum without overflow.
     middle = (low + high) >>> 1;
     measurePaint.setTextSize(middle);
     // Measures this.text or lines, so the text and singleLine must be set before a search.
     if (singleLine) {
    	    measurePaint.getTextBounds(text, 0,text.length(), tmpBounds);
         // Moving the box to the origin makes containment compare only width and height with the
         // fit box, whose left and top are 0.
         tmpBounds.offsetTo(0,0);
         measuredRect.bottom = tmpBounds.bottom;
         measuredRect.top = tmpBounds.top;
         measuredRect.left = tmpBounds.left;
         measuredRect.right = tmpBounds.right;
     } else {
         int lineCount = lines.length;
         float width = 0;
         float minY = 0, maxY = 0;
         for (int i = 0; i < lines.length; i++) {
            final String line = lines[i];
            measurePaint.getTextBounds(line, 0, line.length(), tmpBounds);

            if (width < tmpBounds.width()) {
               width = tmpBounds.width();
            }
            if (minY > tmpBounds.top) {
               minY = tmpBounds.top;
            }
            if (maxY < tmpBounds.bottom) {
               maxY = tmpBounds.bottom;
            }
         }
           
           // Same height formula as setTextInternal, so the searched size matches what onDraw lays
           // out.
           float lineHeight = maxY - minY;
           float spacing = 0.25f *lineHeight;
           measuredRect.bottom = 0;
           measuredRect.bottom = lineHeight * lineCount + (lineCount - 1) * spacing;
           measuredRect.left = 0;
           measuredRect.right = width;
       }

     // A fitting size raises the lower bound, and a failing one lowers the upper bound.
     if (elementRect.contains(measuredRect)) {
      result = low;
      low = middle + 1;
     } else {
        high = middle - 1;
        result = high;
     }
  }
  return result;
}

// Other names the callers use for the methods above (one renamed member under several names).
public final void setBounds(float x, float y, float w, float h, float scale) { setBoundsScaled(x, y, w, h, scale); }
public final void setGeometry(float x, float y, float w, float h, float scale) { setBoundsScaled(x, y, w, h, scale); }
public final void placeButton(float x, float y, float w, float h, float scale) { setBoundsScaled(x, y, w, h, scale); }
public final void place(float x, float y, float w, float h, float scale) { setBoundsScaled(x, y, w, h, scale); }
public final void setPlacement(float x, float y, float w, float h, float scale) { setBoundsScaled(x, y, w, h, scale); }
public final void setButtonBounds(float x, float y, float w, float h, float scale) { setBoundsScaled(x, y, w, h, scale); }
public final void layoutButton(float x, float y, float w, float h, float scale) { setBoundsScaled(x, y, w, h, scale); }
public final void placeAt(float x, float y, float w, float h, float scale) { setBoundsScaled(x, y, w, h, scale); }
public final void setLayoutBounds(float x, float y, float w, float h, float scale) { setBoundsScaled(x, y, w, h, scale); }
public final void setCenterBounds(float x, float y, float w, float h) { setBounds(x, y, w, h); }
public final void placeCentered(float x, float y, float w, float h) { setBounds(x, y, w, h); }
public final void setArea(float x, float y, float w, float h) { setBounds(x, y, w, h); }
public final void setLayoutBounds(float x, float y, float w, float h) { setBounds(x, y, w, h); }
public final void setLabel(boolean changeSize, float size, boolean parents, String text) { setTextSizedSimple(changeSize, size, parents, text); }
public final void setCaption(boolean changeSize, float size, boolean parents, String text) { setTextSizedSimple(changeSize, size, parents, text); }
public final void setFittedText(boolean changeSize, float size, boolean parents, String text) { setTextSizedSimple(changeSize, size, parents, text); }
public final void applyStyle(boolean changeSize, float size, boolean parents, String text) { setTextSizedSimple(changeSize, size, parents, text); }
public final void setPanelText(boolean changeSize, float size, boolean parents, String text) { setTextSizedSimple(changeSize, size, parents, text); }
public final void setText(boolean changeSize, String text) { setTextFit(changeSize, text); }
public final void setCaption(boolean changeSize, String text) { setTextFit(changeSize, text); }
public final void setLabel(boolean changeSize, String text) { setTextFit(changeSize, text); }
public final void setDisplayText(boolean changeSize, String text) { setTextFit(changeSize, text); }
public final void setWrappedText(boolean changeSize, String text) { setTextFit(changeSize, text); }
public final void updateLabel(boolean changeSize, String text) { setTextFit(changeSize, text); }
public final void setTitle(boolean changeSize, String text) { setTextFit(changeSize, text); }
public final void setMessage(String text) { setTextKeepSize(text); }
public final void setCaption(String text) { setTextKeepSize(text); }
public final void setLabel(String text) { setTextKeepSize(text); }
public final void setPlainText(String text) { setTextKeepSize(text); }
public final void updateText(String text) { setTextKeepSize(text); }
public final void setSubtext(String text) { setTextKeepSize(text); }
public final void setTitle(String text) { setTextKeepSize(text); }
/**
 * Each of these returns fitTextSizes' result, and so also makes its rotateTo call for every
 * button.
 */
public final float computeTextSize(boolean changeSize, float height, ButtonSpec[] bs) { return fitTextSizes(changeSize, height, bs); }
public final float layoutButtons(boolean changeSize, float height, ButtonSpec[] bs) { return fitTextSizes(changeSize, height, bs); }
public final float layoutSpecs(boolean changeSize, float height, ButtonSpec[] bs) { return fitTextSizes(changeSize, height, bs); }
public final float fitTextSize(boolean changeSize, float height, ButtonSpec[] bs) { return fitTextSizes(changeSize, height, bs); }
public final float measure(boolean changeSize, float height, ButtonSpec[] bs) { return fitTextSizes(changeSize, height, bs); }
public final float measureTextSize(boolean changeSize, float height, ButtonSpec[] bs) { return fitTextSizes(changeSize, height, bs); }
public final float computeFontFactor(boolean changeSize, float height, ButtonSpec[] bs) { return fitTextSizes(changeSize, height, bs); }
public final float buildPanel(boolean changeSize, float height, ButtonSpec[] bs) { return fitTextSizes(changeSize, height, bs); }
public final void setFont(Typeface tf) { setTypeface(tf); }
public final void setButtonTypeface(Typeface tf) { setTypeface(tf); }
public final void setFontTypeface(Typeface tf) { setTypeface(tf); }
public final void applyTypeface(Typeface tf) { setTypeface(tf); }
public final void setButtonBackground(Typeface tf) { setTypeface(tf); }
public final void setTextColor(int color) { setColor(color); }
public final void setFontColor(int color) { setColor(color); }
public final void applyTextColor(int color) { setColor(color); }
public final void setValue(int color) { setColor(color); }
/**
 * Turns on the stroke outline in this colour; the shadow layer is not touched.
 */
public final void setShadowColor(int color) { setOutlined(color); }
public final void applyLayoutParams() { updateLayoutParams(); }
public final String getDisplayText() { return getText(); }
public final void rotateBy(float angle) { rotateTo(angle); }
/**
 * Uses INVISIBLE, so the view keeps its space.
 */
public final void hide() { setShown(false); }
// Line breaks are laid out only while drag is off (setTextInternal), so these allow or forbid them.
public final void setMultiline() { disableDrag(); }
public final void prepareText() { disableDrag(); }
public final void setBold() { disableDrag(); }
public final void refresh() { disableDrag(); }
public final void finishRanges() { disableDrag(); }
public final void setPlain() { enableDrag(); }
public final void clearRanges() { enableDrag(); }
}
