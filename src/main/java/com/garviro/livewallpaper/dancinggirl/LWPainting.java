/*
 * Draws a looping frame animation onto a wallpaper surface, stretching each bitmap to the surface
 * size. Frames are decoded once, into a static list shared by all instances, when the first
 * surface size arrives, from drawables named frame0, frame1 and so on. doDraw locks the canvas,
 * paints the next frame, posts it, and reschedules itself through a Handler every 1000/fps ms
 * while visible. pausePainting and stopPainting clear the flag and remove the pending callback;
 * resumePainting restarts the chain.
 */
package com.garviro.livewallpaper.dancinggirl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.List;

public class LWPainting extends Thread
{
	private int width;
	private int height;
	private SurfaceHolder surfaceHolder;
	private boolean mVisible;
	private Context context;
	private int fIndex = 0;
	/**
	 * Written by Settings1 when preferences change; read each time the next frame is scheduled.
	 */
	public static int fps = 14;

	static List<Bitmap> frame=new ArrayList<Bitmap>();
	static Bitmap snowflake = null;
	/**
	 * Guards the one-time frame load; being static it stays set for the process, so later
	 * instances reuse frames already decoded.
	 */
	static boolean initialized = false;

	public LWPainting(SurfaceHolder surfaceHolder, Context context)
	{
		this.surfaceHolder = surfaceHolder;
		this.context = context;
		
	}

    // A callback to repaint the surface as soon as we can.
    private final Runnable mDraw = new Runnable() {
        public void run() {
            doDraw();
        }
    };
    /**
     * Created with the constructing thread's Looper, so every scheduled redraw runs on that
     * thread.
     */
    private final Handler mHandler = new Handler();

	public void pausePainting()
	{
		this.mVisible = false;
        mHandler.removeCallbacks(mDraw);
	}

	public void resumePainting()
	{
		this.mVisible = true;
		doDraw();
	}

	public void stopPainting()
	{
		this.mVisible = false;
        mHandler.removeCallbacks(mDraw);
	}
    

    public void doDraw() {
    	Canvas c = null;
    	
        try {
            c = surfaceHolder.lockCanvas();
            if ( c != null ) {
            	doDraw(c);
            }
        } finally {
            // do this in a finally so that if an exception is thrown
            // during the above, we don't leave the Surface in an
            // inconsistent state
            if (c != null) {
            	try{
                surfaceHolder.unlockCanvasAndPost(c);
            	}catch(Exception ex){}
            	
            }
        }
        

        // Schedule the next redraw
        mHandler.removeCallbacks(mDraw);
        if (mVisible) {
        	
            // Only a visible painter reschedules; at fps 14 the delay is 1000/14 = 71 ms by
            // integer division.
            mHandler.postDelayed(mDraw, 1000/fps);
        }
    }
    


	public void setSurfaceSize(int width, int height)
	{
		// store the width and height
		this.width = width;
		this.height = height;
		
		int idx = 0;
		int checkID = context.getResources().getIdentifier("frame" + idx , "drawable", context.getPackageName());
		
		if(!initialized){

			// getIdentifier returns 0 for a missing name, so loading stops at the first gap: with
			// frame0 to frame4 present and frame5 absent, five frames load.
			while(checkID > 0){
				frame.add(BitmapFactory.decodeResource(context.getResources(), checkID));
				checkID = context.getResources().getIdentifier("frame" + (++idx) , "drawable", context.getPackageName());
				
			}
			
			initialized = true;
		}
		
		doDraw();
	}
	
	public void doTouchEvent(MotionEvent me)
	{
		
	}

	

	private void doDraw(Canvas canvas)
	{
		try{
			// make sure the canvas was available
			if (canvas != null)
			{
				if ((0 < this.width) && (0 < this.height))
				{
					
					// The index advances before drawing and wraps at the list size; with three
					// frames the order is 1, 2, 0, 1 and so on.
					fIndex++;
					if(fIndex>=frame.size())
						fIndex = 0;
					
					// Re-decodes a slot that holds null, such as one where decodeResource returned
					// null during loading.
					if(frame.get(fIndex) == null){
						int checkID = context.getResources().getIdentifier("frame" + fIndex , "drawable", context.getPackageName());
						frame.set(fIndex, BitmapFactory.decodeResource(context.getResources(), checkID));
						
					}
						
					
					
					Bitmap sourceBM = frame.get(fIndex);
					Rect sourceRect = new Rect(0,0, sourceBM.getWidth(),sourceBM.getHeight());
					// The whole frame is stretched to the full surface without keeping its aspect
					// ratio.
					Rect destinationRect = new Rect(0,0,width,height);
					canvas.drawBitmap(sourceBM,sourceRect,destinationRect,null);
	
					
				}
			}
		}catch(Exception ex){
			
		}
		
	}
}
