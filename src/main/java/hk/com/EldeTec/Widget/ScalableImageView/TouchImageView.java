/*
 * Shows a drawable through an image matrix so the user can pan by dragging, pinch to zoom and
 * double-tap to zoom in or back out. calcTranScale fits and centres the image for the chosen
 * default scale type, and a resize or a new image re-runs that fit. onTouchEvent steps through
 * NONE, DRAG and ZOOM modes: on ACTION_DOWN it copies matrix into savedMatrix, and each move
 * rebuilds matrix from that copy plus the finger offset or the pinch ratio. convertPos refreshes
 * the on-screen bounds fields that each of these decisions reads. When a gesture ends,
 * checkOverBorder pulls an oversized image back over the view edges, and raw events are passed on
 * to a GestureDetector for double taps.
 */
package hk.com.EldeTec.Widget.ScalableImageView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * TouchImageView 可放大縮小之行動裝置的影像閱讀器 
 */
public class TouchImageView extends ImageView implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {
	
	//change this value to true to enable output debug message to LogCat.
	private final static boolean ISDEBUG = true;

	private final static String TAG = "TouchImageView";
	
	//default scale types used by calcTranScale()
	public final static int DEFAULTSCALETYPE_FITCENTER = 0;
	public final static int DEFAULTSCALETYPE_FITWIDTH = 1;
	public final static int DEFAULTSCALETYPE_FITWIDTHTOP = 2;
	
	private int intSDK =  Build.VERSION.SDK_INT;

	/**
	 * Read by calcTranScale and onDoubleTap; a new value has no effect until the next fit from a
	 * new image, a resize or a reset.
	 */
	private int intDefaultScaleType = DEFAULTSCALETYPE_FITCENTER;
	
	/**
	 * Scale and centring offset from the last calcTranScale fit.
	 */
	float ftInitScale = 1f;
	float ftInitX = 0f;
	float ftInitY = 0f;
	
	/**
	 * matrix is what the view draws; savedMatrix is the copy taken at the start of a gesture,
	 * which each move starts again from, so offsets and scales do not build up from one event to
	 * the next.
	 */
	Matrix matrix = new Matrix();
	Matrix savedMatrix = new Matrix();
	
	/**
	 * View size in pixels, used as the fallback until onSizeChanged reports the real size.
	 */
	protected int intWidth = 480;
	protected int intHeight = 800;
	
	int mode = NONE;

	// set of points for panning
	PointF start = new PointF();
	PointF mid = new PointF();
	
	/**
	 * View size in drawable units, that is the view size divided by the fit scale.
	 */
	float bmpWidth;
	float bmpHeight;
	
	/**
	 * Finger distance when the second finger went down; the pinch scale is measured against it.
	 */
	float oldDist = 1f;

	/**
	 * Screen bounds of the drawable under matrix, set by convertPos; they go stale when matrix
	 * changes, so code calls convertPos before it reads them.
	 */
	float currentX = 0;
	float currentWidth = 512;
	float currentY = 0;
	float currentHeight = 512;
	private float currentPos2Y;
	/**
	 * Starts false; when true, the end of a drag refreshes the bounds instead of snapping the
	 * image back.
	 */
	private boolean canFlip = false;

	GestureDetector gDetector;
	Context context;
	
	public TouchImageView(Context context) {
		this(context, null);
	}
	
	public TouchImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public TouchImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setClickable(true);
		
		// Long press is switched off and this view is set as the double-tap listener, so
		// onDoubleTap is called from the events passed on at the end of onTouchEvent.
		gDetector = new GestureDetector(this);
		gDetector.setIsLongpressEnabled(false);
		gDetector.setOnDoubleTapListener(this);
        this.context = context;
        
        Log.i(TAG, "Current SDK: " + intSDK);
        
        matrix.setTranslate(1f, 1f);
        setImageMatrix(matrix);
        // The MATRIX scale type makes ImageView draw through the image matrix instead of its own
        // fitting.
        setScaleType(ImageView.ScaleType.MATRIX);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		intWidth = w;
		intHeight = h;
		// calcTranScale reads intWidth and intHeight, so they are set first and the fit is then
		// redone for the new size.
		resetMatrix();

		Log.d(TAG, "Resized : " + w + "x" + h );
		super.onSizeChanged(w, h, oldw, oldh);
	}
	


	@Override
	protected void onDraw(Canvas canvas) {
		// Any exception from ImageView drawing is logged and dropped, and nothing is drawn after
		// it.
		try{
			super.onDraw(canvas);

		}catch(Exception e)
		{
			Log.d(TAG,"onDraw error",e);
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// With no drawable there is nothing to move, so plain ImageView handling is used.
		if(getDrawable() == null)
			return super.onTouchEvent(e);
		
		Log.i(TAG, "onTouchEvent: MultiTouch mode: " + e );
		final WrapMotionEvent event = WrapMotionEvent.wrap(e);

		switch (event.getAction() & MotionEvent.ACTION_MASK) {

		case MotionEvent.ACTION_DOWN:
			
			// Each gesture starts from a fresh copy of the matrix and a fresh start point; DRAG is
			// entered only when the image is larger than the view on at least one axis. In a
			// 480x800 view a 400x700 image stays in NONE mode.
			savedMatrix.set(matrix);

			convertPos();

			start.set(event.getX(), event.getY());
			if( (int)currentWidth <= intWidth && (int)currentHeight <= intHeight){ 
				break;
			}

			if (ISDEBUG)
				Log.d(TAG, "onTouchEvent: DRAG mode: mode=DRAG");
			mode = DRAG;
			break;

		case MotionEvent.ACTION_UP:
			// A lift within 8 pixels of the down point on both axes counts as a click; a longer
			// drag is snapped back inside the border.
			int xDiff = (int) Math.abs(event.getX() - start.x);
			int yDiff = (int) Math.abs(event.getY() - start.y);

			if (xDiff < 8 && yDiff < 8){
				performClick();
			}else{
				checkOverBorder();
			}
			// falls through to finish the gesture
		case MotionEvent.ACTION_POINTER_UP:

			// In DRAG mode checkOverBorder runs again, and start moves to the lift point.
			if (mode == DRAG) {
				
				if (canFlip) {
					// flipping is not handled here, only the position is refreshed
					convertPos();
				}else{
					checkOverBorder();
				}
				
				resetMovePt(event);
				
			} else if (mode == ZOOM) {
				
				// After a pinch, an image smaller than the view on both axes is refitted.
				convertPos();
				if (currentWidth < intWidth && currentHeight < intHeight) {
					resetMatrix();
				}
				convertPos();
				
				if (ISDEBUG)
					Log.i(TAG,
						"onTouchEvent: ZOOM mode: ACTION_POINTER_UP and mode is zoom.");
			}else{
				convertPos();
			}
			
			// Any lift ends the gesture, so a finger that stays down does nothing until the next
			// ACTION_DOWN.
			mode = NONE;
			if (ISDEBUG)
				Log.d(TAG, "mode=NONE");
			break;

		case MotionEvent.ACTION_POINTER_DOWN:
			// Finger distances of 10 pixels or less are ignored, which keeps oldDist, the divisor
			// of the pinch ratio, away from zero.
			oldDist = spacing(event);
			if (ISDEBUG)
				Log.d(TAG, "oldDist=" + oldDist);
			if (oldDist > 10f) {
				if( (int) currentWidth == 0){
					currentWidth = intWidth;
				}
				// The pinch scales a copy of the current matrix around the midpoint between the
				// two fingers.
				savedMatrix.set(matrix);
				midPoint(mid, event);
				mode = ZOOM;
				if (ISDEBUG)
					Log.d(TAG, "onTouchEvent: ZOOM mode: mode=ZOOM");
			}
			break;

		case MotionEvent.ACTION_MOVE:

			if (mode == DRAG) {
				convertPos();
				boolean bnNoMovementX = ((int)currentWidth <= intWidth);
				boolean bnNoMovementY = ((int)currentHeight <= intHeight);
				float ftMovementX = event.getX() - start.x;
				float ftMovementY = event.getY() - start.y;
				// A positive finger dx drags the image right, which is blocked once its left edge
				// is at or inside 0; a negative dx is blocked once the right edge is at or inside
				// the view width. Y works the same way with the top and bottom edges. In a
				// 480-wide view, an image at x=0 with width 600 takes dx=-20 but not dx=+20.
				boolean bMovementUp = (ftMovementY > 0);
				boolean bMovementDown = (!bMovementUp);
				boolean bMovementLeft = (ftMovementX > 0);
				boolean bMovementRight = (!bMovementLeft);
				boolean bnAllowMoveX = false;
				boolean bnAllowMoveY = false;

				Log.i(TAG, "onTouchEvent: DRAG mode: currentWidth: " + currentWidth + " intWidth: " + intWidth);
				Log.i(TAG,"onTouchEvent: DRAG mode: bnNoMovementX: " + bnNoMovementX
						+ " bnNoMovementY: " + bnNoMovementY);

				boolean bAllowMoveX = !bnNoMovementX; 
				boolean bAllowMoveToLeft = ((int)currentX < 0);
				boolean bAllowMoveToRight = ((int)(currentWidth + currentX) > intWidth);
				boolean bAllowMoveY = !bnNoMovementY; 
				boolean bAllowMoveToUp = ((int)currentY < 0);
				boolean bAllowMoveToDown = ((int)(currentHeight + currentY) > intHeight);

				// move in arround both X and Y direction.
				if (bAllowMoveX && bAllowMoveToRight && bAllowMoveToLeft
						&& bAllowMoveY && bAllowMoveToDown && bAllowMoveToUp) {
					
					bnAllowMoveX = !bnNoMovementX;
					bnAllowMoveY = !bnNoMovementY;
				
				} else {
					//movement on X direction.
					if (!bAllowMoveToRight && bMovementRight){
						bnAllowMoveX = false;
					} else if (!bAllowMoveToLeft && bMovementLeft) {
						bnAllowMoveX = false;
					} else if (!bnNoMovementX) {
						bnAllowMoveX = true;
					} else {
						bnAllowMoveX = false;
					}
					//movement on Y direction
					if (!bAllowMoveToUp && bMovementUp) {
						bnAllowMoveY = false;
					}  else if (!bAllowMoveToDown && bMovementDown){
						bnAllowMoveY = false;
					}else if (!bnNoMovementY) {
						bnAllowMoveY = true;
					} else {
						bnAllowMoveY = false;
					}

					// When an axis is blocked, the start point on that axis moves to the finger and
					// savedMatrix takes the offset already made on that axis. A later allowed move
					// on that axis then counts only the distance since the block, from where the
					// image stands.
					float[] ftCurrent = new float[9], ftSaved = new float[9];
					// For example, with the current X offset at -30 and the saved one at -10, a
					// blocked X move shifts savedMatrix by -20 to -30 and moves start.x to the
					// finger.
					matrix.getValues(ftCurrent);
					savedMatrix.getValues(ftSaved);
					if (!bnAllowMoveX) {
						savedMatrix.postTranslate(ftCurrent[Matrix.MTRANS_X] - ftSaved[Matrix.MTRANS_X], 0);
						start.set(event.getX(), start.y);
					}
					if (!bnAllowMoveY) {
						savedMatrix.postTranslate(0, ftCurrent[Matrix.MTRANS_Y] - ftSaved[Matrix.MTRANS_Y]);
						start.set(start.x, event.getY());
					}
				}
				// Each allowed axis is applied on top of savedMatrix; when neither axis is
				// allowed, matrix is left as it was.
				if (bnAllowMoveX && bnAllowMoveY) {
					Log.i(TAG, "onTouchEvent: DRAG mode: moving XY");
					matrix.set(savedMatrix);
					matrix.postTranslate(ftMovementX, ftMovementY);
				} else if (bnAllowMoveX) {
					Log.i(TAG, "onTouchEvent: DRAG mode: moving X");
					matrix.set(savedMatrix);
					matrix.postTranslate(ftMovementX, 0);
				} else if (bnAllowMoveY) {
					Log.i(TAG, "onTouchEvent: DRAG mode: moving Y");
					matrix.set(savedMatrix);
					matrix.postTranslate(0, ftMovementY);
				}

				if (ISDEBUG) {
					Log.d(TAG, "onTouchEvent: DRAG mode: ftMovement: "+ ftMovementX + "x" + ftMovementY);
					Log.d(TAG, "onTouchEvent: DRAG mode: currentPos: "+ currentX + "x" + currentY);
				}
			} else if (mode == ZOOM) {

				// The ratio is taken from the two-finger distance each time and applied to
				// savedMatrix: oldDist 200 and newDist 300 give 1.5 times the size the image had
				// when the pinch started, around mid.
				float newDist = spacing(event);
				if (newDist > 10f) {
					matrix.set(savedMatrix);
					float scale = (newDist / oldDist);
					if (ISDEBUG) Log.d(TAG,"onTouchEvent: ZOOM mode: ZOOM scale=" + scale);
					
					// convertPos here measures the size at the start of the pinch, so an image
					// that already fits inside the view on both axes is refitted rather than
					// shrunk further.
					convertPos();
					if(currentWidth<intWidth && currentHeight < intHeight && scale <1){
						resetMatrix();
					}else{
						matrix.postScale(scale, scale, mid.x, mid.y);
						convertPos();
					}
				}
			}
			break;
		}

		// The matrix is applied after every event, even when it has not changed.
		setImageMatrix(matrix);

		// The detector gets the raw event so double taps are seen; its result is ignored, and
		// returning true keeps the rest of the gesture coming to this view.
		gDetector.onTouchEvent(e);

		return true; // indicate event was handled
	}
	
	@Override
	public void setImageDrawable(Drawable dw){
		// A new image is refitted right away with the current view size and default scale type.
		super.setImageDrawable(dw);
		calcTranScale();
	}
	
	@Override
	public void setImageBitmap(Bitmap bm){
		super.setImageBitmap(bm);
		calcTranScale();
	}
	
	public void setDefaultScaleType(int intDefaultScaleType){
		this.intDefaultScaleType = intDefaultScaleType;
	}
	
	public int getDefaultScaleType(){
		return this.intDefaultScaleType;
	}

	private void calcTranScale(){
		Drawable dw = getDrawable();
		// matrix is null while ImageView's constructor sets an android:src image, before this
		// class's fields are set; onSizeChanged fits the image later.
		if(dw!=null && matrix!=null){
			float scale;
			float dx = 0;
			float dy = 0;
			// Fit-width scales so the drawable's minimum width fills the view; fit-center takes
			// the smaller of the two ratios. View 480x800 with image 960x1200 gives ratios 0.5 and
			// about 0.667, so the scale is 0.5 and the image becomes 480x600.
			if(intDefaultScaleType == DEFAULTSCALETYPE_FITWIDTH || intDefaultScaleType == DEFAULTSCALETYPE_FITWIDTHTOP){
				scale = (float) intWidth / dw.getMinimumWidth() ;
			}else{
				if( (float) intHeight / dw.getMinimumHeight() >= (float) intWidth / dw.getMinimumWidth()){
					scale = (float) intWidth / dw.getMinimumWidth();
				}else{
					scale = (float) intHeight / dw.getMinimumHeight();
				}
				
			}
			matrix.setTranslate(1f, 1f);
			
			matrix.postScale(scale, scale);
			
			setImageMatrix(matrix);
			
			// FITWIDTHTOP leaves dx and dy at 0; the other types split the spare space evenly, so
			// in the example dy = (800-600)/2 = 100 and dx = 0.
			if(intDefaultScaleType != DEFAULTSCALETYPE_FITWIDTHTOP){
				dy = (intHeight - dw.getMinimumHeight()*scale); // center image in vertical
				dx = (intWidth - dw.getMinimumWidth()*scale); // center image in horizontal
				dy =  dy / 2;
				dx = dx /2;
			}
			
			// savedMatrix keeps the fit without the centring shift, and matrix gets that shift on
			// top.
			savedMatrix.set(matrix);
			
			matrix.set(savedMatrix);
			matrix.postTranslate(dx, dy); // center the image
			setImageMatrix(matrix);

			bmpWidth = intWidth / scale;
			bmpHeight = intHeight  / scale;
			ftInitX = dx;
			ftInitY = dy;
			ftInitScale = scale;
			Log.i(TAG,"center image : " + dx + ", " + dy );
		}
	}
	
	/**
	 * if the image bounds out of screen area, this method will restore image to
	 * ideal position. Invoked when a touch gesture ends.
	 */
	private boolean checkOverBorder() {

		// The bounds are refreshed first, since the snap is worked out from where the image is
		// now.
		convertPos();
		float ftMovementX = 0, ftMovementY = 0;
		
		//movement in X direction;
		if (intWidth > currentWidth) {
			ftMovementX = 0;
		} else {
			//out of left side.
			if( currentX > 0 ){
				ftMovementX = 0 - currentX;
			}else{
				//out of right side
				if(currentWidth + currentX + 1 < intWidth){
					ftMovementX = intWidth - (currentWidth + currentX);
				}
				//do not need move any more
			}
		}
		//movement in Y direction;
		if (intHeight > currentHeight) {
			ftMovementY = 0;
		} else {
			//out of up side.
			if( currentY > 0 ){
				ftMovementY = 0 - currentY;
			}else{
				//out of down side
				if(currentHeight + currentY + 1 < intHeight){
					ftMovementY = intHeight - (currentHeight + currentY);
				}
				//do not need move any more, scrollbar need.
			}
		}

		if (ISDEBUG) {
			Log.d(TAG, "checkOverBorder: Before: currentPos: "+ currentX + "x" + currentY);
			Log.d(TAG, "checkOverBorder: Before: currentSiz: "+ currentWidth + "x" + currentHeight);
			Log.d(TAG, "checkOverBorder: Before: tview Size: " + intWidth + "x" + intHeight);
			Log.d(TAG, "checkOverBorder: Before: ftMovement: "+ ftMovementX + "x" + ftMovementY);
		}
		
		// Returns true when the image was moved.
		if (ftMovementX != 0 || ftMovementY != 0) {
			matrix.postTranslate(ftMovementX , ftMovementY);
			convertPos();
			if (ISDEBUG) {
				Log.d(TAG, "checkOverBorder: After : currentPos: "	+ currentX + "x" + currentY);
				Log.d(TAG, "checkOverBorder: After : currentSiz: "	+ currentWidth + "x" + currentHeight);
				Log.d(TAG, "checkOverBorder: After : tview Size: " + intWidth + "x" + intHeight);
			}
			return true;
		}
		return false;
	}

	private void resetMatrix() {
		// A fresh mid is (0,0) until the next pinch sets it.
		mid = new PointF();
		// Clearing the matrix drops all zoom and pan before the refit; with no drawable the matrix
		// stays at identity.
		matrix.reset();
		calcTranScale();
	}

	/**
	 * Maps the drawable's minimum-size rectangle through matrix to get its screen bounds and
	 * returns the right edge; with no drawable the fields keep their old values and 0 is returned.
	 */
	private float convertPos() {
		float screenX=0;
	    if (getDrawable() != null)
	    {
	        RectF src = new RectF(0, 0,
	        		getDrawable().getMinimumWidth(),
	        		getDrawable().getMinimumHeight());
	        RectF dst = new RectF();
	        matrix.mapRect(dst, src);
	        currentX = dst.left;
	        currentY = dst.top;
	        currentWidth = dst.width();
	        currentHeight = dst.height();
	        currentPos2Y = dst.bottom;
	        screenX = dst.right;

	    }
	    return screenX;
	}

	private void resetMovePt(final WrapMotionEvent event) {
		start.x = event.getX();
		start.y = event.getY();
	}

	/**
	 * Reads pointers 0 and 1, so it needs an event with at least two pointers; the caller checks
	 * mode or the pointer action first.
	 */
	private float spacing(WrapMotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	private float spacing4(WrapMotionEventSDK4 event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * Stores the average of the first two pointers' positions in point.
	 */
	private void midPoint(PointF point, WrapMotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		mode = NONE;
		
		Log.d(TAG, "Double Tag Event!");
		convertPos();
		// Zooms in 2x around the tap when a fit-center image fits inside the view on both axes, or
		// a fit-width image fits on at least one axis; otherwise, and with FITWIDTHTOP in every
		// case, it refits. A fit-center 480x600 image in a 480x800 view becomes 960x1200, and a
		// second double tap resets it.
		if( 
				(intDefaultScaleType == DEFAULTSCALETYPE_FITCENTER
				&& (int) currentWidth <= intWidth
				&& (int) currentHeight <= intHeight)
			||
				(intDefaultScaleType == DEFAULTSCALETYPE_FITWIDTH
				&& ((int) currentWidth <= intWidth || (int) currentHeight <= intHeight) )
			){
		
			matrix.postScale(2, 2, e.getX(), e.getY());
			
		} else {
			resetMatrix();
			convertPos();
		}

		return true;
	}

	/**
	 * The remaining detector callbacks do nothing and return false.
	 */
	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * Gesture modes held in mode.
	 */
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
}
