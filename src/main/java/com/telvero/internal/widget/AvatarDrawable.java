/*
 * Draws a round avatar as a layered drawable. The constructor composes the inner and outer bitmaps
 * into a front image and wraps the supplied base bitmap as a back image, both centred on the same
 * square. loadImage replaces the front image with a decoded file that is masked by the inner
 * bitmap and framed by the outer one, then sets loaded. draw paints the front image and, only
 * while the state is non-zero and no file has been loaded, the back image on top of it. release
 * recycles the bitmaps of both layers, so the drawable must not be drawn afterwards.
 */
package com.telvero.internal.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.selnedor.lib.AppLogger;
import com.telvero.internal.Point;

import java.io.File;

public class AvatarDrawable extends Drawable {

    Context context;
    Bitmap baseBitmap;

    Bitmap innerBitmap;
    Bitmap outerBitmap;

    BitmapDrawable backDrawable;
    BitmapDrawable frontDrawable;

    protected float innerRadius;
    protected float middleRadius;
    protected float outerRadius;

	protected Point center;

	protected int count;

	public static final int[] PALETTE = {
	0x22999999, 0xFF00CC00, 0xFF00CCCC, 0xFF1111FF, 0xFFFFF000, 0xFF999999
	};

	public static final int[] SHADOW_COLORS = {
	PALETTE[0], 0, 0x22FFFFFF
	};
	
	/**
	 * Zero draws only the front layer; setState stores other values, which let draw add the back
	 * layer.
	 */
	protected int activeState = 0; 
	
	boolean loaded=false;
	

	float size; 

	public AvatarDrawable(Context context, float size, Point center,  boolean drawInnerBitmap, Bitmap inner, Bitmap outer, Bitmap  baseBitmap) {

        this.center = center;
        this.baseBitmap = baseBitmap;
        activeState = 0;

        this.context = context;
        this.size = size;
        this.innerBitmap = inner;
        this.outerBitmap = outer;

        float drawableSize = size;
        // Radii are fractions of a quarter of size: size 100 gives r 25, so outer 22.5, middle 15
        // and inner 7.5.
        float r = (drawableSize * 0.5f)/2;
        outerRadius = r*0.9f;
        middleRadius = r*0.6f;      
        innerRadius = r*0.3f;

        try { 
	        Bitmap.Config conf = Bitmap.Config.ARGB_8888; // see other conf types
	        // The cast binds before the multiplication, so size 50.7 gives a 100 by 100 bitmap.
	        // That is twice the drawn square, which the BitmapDrawable scales down into its
	        // bounds.
	        Bitmap bmp = Bitmap.createBitmap((int) size*2, (int) size*2, conf);
	        Canvas mbmp = new Canvas(bmp);       
	        
	        Paint paint = null;
	        
	        // With drawInnerBitmap false only the outer bitmap ends up in the front layer.
	        if(drawInnerBitmap) {
	        	mbmp.drawBitmap(innerBitmap, 0, 0, paint);
	        }
	        	        
	        mbmp.drawBitmap(outerBitmap, 0, 0, paint);
	        
	        frontDrawable = new BitmapDrawable(context.getResources(), bmp);
	        
	        // Bounds are a size-wide square around center: center (200, 300) and size 100 give
	        // (150, 250, 250, 350).
	        Rect imageBounds = new Rect( (int) (center.x - size/2) ,
	        		(int) (center.y - size/2), 
	        		(int) (center.x + size/2) , 
	        		(int) (center.y + size/2) );
	        
	        frontDrawable.setBounds(imageBounds);
	        
	        backDrawable = new BitmapDrawable(context.getResources(), this.baseBitmap);           
	        imageBounds.set(
	        		(int) (center.x - size/2), 
	        		(int) (center.y - size/2), 
	        		(int) (center.x + size/2), 
	        		(int) (center.y + size/2));          
	        backDrawable.setBounds(imageBounds);
        } 
        catch (Exception e)         
		{
			// Any exception or out-of-memory error here is logged and swallowed, which can leave
			// the drawables null; draw checks frontDrawable for that.
			AppLogger.logException(e);
		}
		catch (OutOfMemoryError e) 
		{
			AppLogger.logException(e);
		}
    }

    public void release() {
	if (frontDrawable != null) { 
	    frontDrawable.getBitmap().recycle(); 
	    frontDrawable.setCallback(null);  
	}

	if (backDrawable != null) {
	    // The back bitmap is the baseBitmap passed to the constructor, so the caller's bitmap is
	    // recycled here too.
	    backDrawable.getBitmap().recycle(); 
	    backDrawable.setCallback(null);  
	}
	
	innerBitmap = null;
	outerBitmap = null;
    }

    public void loadImage(String imageURL) {
    	File file =new File(imageURL);
        try {
        // A missing or undecodable file leaves the drawable unchanged and loaded false.
        if (file.exists()) {
	        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
	        if(bitmap!=null)
	        {
		        Bitmap avatar = Bitmap.createScaledBitmap(bitmap, (int) size*2, (int) size*2, false);
		        // a file already at the drawable's size comes back as the same bitmap, still needed
		        if (avatar != bitmap) bitmap.recycle();
		        bitmap = null;
		        Bitmap dstBitmap = Bitmap.createBitmap((int) size*2, (int) size*2, Bitmap.Config.ARGB_8888);

		        Canvas avatarCanvas = new Canvas(dstBitmap);
		        Paint avatarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		        // the inner bitmap masks the avatar, the outer bitmap is drawn on top
		        avatarPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		        avatarCanvas.drawBitmap(avatar, 0, 0, null);
		        // With DST_IN the avatar keeps its pixels only where the inner bitmap is opaque,
		        // scaled by that bitmap's alpha, so the inner bitmap's shape cuts the avatar out.
		        avatarCanvas.drawBitmap(innerBitmap, 0, 0, avatarPaint);
		        avatarCanvas.drawBitmap(outerBitmap, 0, 0, null);

		        avatarPaint.setXfermode(null);
		        
		        // The replaced front bitmap, including the constructor's composite, is recycled
		        // before the new one takes its place.
		        if (frontDrawable != null)
		        {
			       frontDrawable.getBitmap().recycle();
			    }
		        frontDrawable = new BitmapDrawable(context.getResources(), dstBitmap);
		        
		        Rect imageBounds = new Rect( (int) (center.x - size/2),
		        		(int) (center.y - size/2), 
		        		(int) (center.x + size/2), 
		        		(int) (center.y + size/2));
		        frontDrawable.setBounds(imageBounds);

		        // When scaling returned the decoded bitmap itself, this is its single recycle,
		        // since the earlier one was skipped.
		        avatar.recycle();
			    
		        // Once loaded is set, draw never again paints the back layer over the loaded
		        // avatar.
		        loaded = true;
            }
        }
        }  
        catch (Exception e)         
        {
			AppLogger.logException(e);
		}
		catch (OutOfMemoryError e) 
		{
			AppLogger.logException(e);
		}
        
    }

    public void setRadius(float radius){
        
    }

    @Override
    public void draw(Canvas canvas) {
	try {
	    if (frontDrawable != null) {  
	        frontDrawable.draw(canvas);
	    }

	    // The back layer is drawn after the front one, so it covers it.
	    if (activeState != 0) {
		if(!loaded){
		    backDrawable.draw(canvas);
		}
	    }
	} 
	catch (Exception e) 
	{
		AppLogger.logException(e);
	}
	catch (OutOfMemoryError e) 
	{
		AppLogger.logException(e);
	}

    }

    @Override
    public int getOpacity() {
    	AppLogger.log( "getOpacity "+frontDrawable.getOpacity());
        return frontDrawable.getOpacity();
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }

    public Point getCenter(){
        return center;
    }


    public void  setState(int state){
    	int color;
        // state 5 has no palette colour
        if (state == 5){
            color = 0x00000000;
        } else {
            // Any state outside 0 to 5 throws ArrayIndexOutOfBoundsException here, before
            // activeState changes.
            color = PALETTE[state];
        }  

        this.activeState = state;
    }
}
